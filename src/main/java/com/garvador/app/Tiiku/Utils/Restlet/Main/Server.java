/*
 * Holds the base address, resolved once through ServerSetting.url when the class is initialized,
 * that many endpoints in this package append paths to.
 */
package com.garvador.app.Tiiku.Utils.Restlet.Main;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

/**
 * 服务器地址
 */
public class Server {
    public static String hostAddr = ServerSetting.url("http://203.0.113.10:8080/Restlet");
}
