package com.solreren.bean;

/** The body of a sign-in with a third-party code; the token refresh builds one but sends none. */
public class BindLoginCode {
}
