/*
 * Adds a mana id, which is 0 until set, to the inherited child page id.
 */
package com.solreren.arwenbean;

public class ManaChildPage extends JmgoDiyPage {
    private int manaId;

    public int getManaId() {
        return manaId;
    }

    public void setManaId(int manaId) {
        this.manaId = manaId;
    }
}
