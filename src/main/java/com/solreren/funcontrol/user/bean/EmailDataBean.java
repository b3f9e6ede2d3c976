package com.solreren.funcontrol.user.bean;

/** The body of a request for an e-mailed code: the address and what the code is for. */
public class EmailDataBean {
    /**
     * Only setters exist; unset fields stay null and 0.
     */
    private String email;
    private int type;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(int type) {
        this.type = type;
    }
}
