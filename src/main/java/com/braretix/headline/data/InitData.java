/*
 * Groups a device id, login and alert flags as ints, a server time as a long, and four blocks:
 * StopServer with a code and message, Update with version strings, messages and a download URL,
 * AppScreen with image and click URLs plus start and end times, and Document with login texts. The
 * blocks are inner classes with public fields and no accessors, so they are read and written
 * directly.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class InitData implements JsonInterface {

    private String DeviceId;
    private int IsLogin;
    private int IsAlertTips;
    private AppScreen AppScreen;
    /**
     * Each field here shares its name with its type; Java resolves the name as a type or a field
     * by context, so declarations like Document Document compile.
     */
    private Document Document;

    private StopServer StopServer;
    private Update Update;

    public Update getUpdate() {
        return Update;
    }

    public void setUpdate(Update update) {
        Update = update;
    }

    public InitData.StopServer getStopServer() {
        return StopServer;
    }

    public void setStopServer(InitData.StopServer stopServer) {
        StopServer = stopServer;
    }

    public Document getDocument() {
        return Document;
    }

    public void setDocument(Document document) {
        Document = document;
    }

    private long ServerTime;

    public long getServerTime() {
        return ServerTime;
    }

    public void setServerTime(long serverTime) {
        ServerTime = serverTime;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public int getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(int IsLogin) {
        this.IsLogin = IsLogin;
    }

    public int getIsAlertTips() {
        return IsAlertTips;
    }

    public void setIsAlertTips(int IsAlertTips) {
        this.IsAlertTips = IsAlertTips;
    }

    public AppScreen getAppScreen() {
        return AppScreen;
    }

    public void setAppScreen(AppScreen appScreen) {
        AppScreen = appScreen;
    }

    /**
     * Non-static inner class, so code outside InitData needs an existing InitData to create one,
     * as in init.new StopServer().
     */
    public class StopServer implements JsonInterface{
        public int Code;
        public String Msg;
    }

    public class AppScreen implements JsonInterface{
        public String ImgUrl;
        public String ClickUrl;
        public String StartTime;
        public String EndTime;
    }

    public class Update implements JsonInterface{
        /**
         * VerCode and LowVerCode are Strings, so comparing them against a numeric version needs
         * parsing first.
         */
        public String VerCode;
        public String VerMsg;
        public String DownUrl;
        public String LowVerCode;
        public String LowMsg;
    }

   public class Document implements JsonInterface{
       public String LoginText1;
        public String LoginText2;
        public String LoginTextHighlight;
    }
}
