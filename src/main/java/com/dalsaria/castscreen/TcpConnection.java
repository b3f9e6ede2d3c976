package com.dalsaria.castscreen;

public final class TcpConnection {
}
