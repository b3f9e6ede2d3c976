package com.dalsaria.castscreen;

public interface StreamAction {
    void execute();
}
