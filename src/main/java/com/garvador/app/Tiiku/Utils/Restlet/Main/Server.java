package com.garvador.app.Tiiku.Utils.Restlet.Main;

/**
 * 服务器地址
 */
public class Server {
    public static String hostAddr = "http://203.0.113.10:8080/Restlet";
}
