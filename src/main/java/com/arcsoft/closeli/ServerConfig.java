/*
 * Holds process-wide server settings in static fields. The three server URLs come from one
 * ServerEndpoints object chosen by setServers, which also records the matching ServerType; the US
 * production set is used until it is called. Timeline versions are kept separately and accept only
 * 1 or 2, while the other getters return fixed values.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.utils.DirectoryUtils;

import java.io.File;

public class ServerConfig {

    /**
     * Supplies the cloud API base, the relay lookup address and the OAuth base for one deployment;
     * each private class below fixes all three for one ServerType.
     */
    private interface ServerEndpoints{
        String getCloudServer();
        String getLookupHost();
        String getOauthServer();
    }

    /**
     * Default set, installed at class load and by the USA case and the default branch of
     * setServers.
     */
    private static class UsaEndpoints implements ServerEndpoints {
        public String getCloudServer(){
            return "https://api.cam-us.example";
        }
        public String getLookupHost(){
            return "https://www.cam-us.example/camera/service/device/getRelayIPList";
        }
        public String getOauthServer(){
            return "https://caas.cam-us.example";
        }
    }

    private static class UsaStgEndpoints implements ServerEndpoints {
        public String getCloudServer(){
            return "https://api.stg.cam-us.example";
        }
        public String getLookupHost(){
            return "https://www.stg.cam-us.example/camera/service/device/getRelayIPList";
        }
        public String getOauthServer(){
            return "https://caas.stg.cam-us.example";
        }
    }

    private static class ChnEndpoints implements ServerEndpoints {
        public String getCloudServer(){
            return "https://api.cam-cn.example";
        }
        public String getLookupHost(){
            return "https://esd.cam-cn.example/camera/service/device/getRelayIPList";
        }
        public String getOauthServer(){
            return "https://caas.cam-cn.example";
        }
    }

    private static class ChnStgEndpoints implements ServerEndpoints {
        public String getCloudServer(){
            return "https://api.stg.cam-cn.example";
        }
        public String getLookupHost(){
            return "https://esd.stg.cam-cn.example/camera/service/device/getRelayIPList";
        }
        public String getOauthServer(){
            return "https://caas.stg.cam-cn.example";
        }
    }

    private static class CmccEndpoints implements ServerEndpoints {
        public String getCloudServer(){
            return "https://api.h.partner.example";
        }
        public String getLookupHost(){
            return "https://esd.h.partner.example/camera/service/device/getRelayIPList";
        }
        public String getOauthServer(){
            return "https://caas.h.partner.example";
        }
    }

    private static class CmccStgEndpoints implements ServerEndpoints {
        public String getCloudServer(){
            return "https://api.stg.cam-cncom.example";
        }
        public String getLookupHost(){
            return "https://esd.stg.cam-cncom.example/camera/service/device/getRelayIPList";
        }
        public String getOauthServer(){
            return "https://caas.stg.cam-cncom.example";
        }
    }

    private static class IpcEndpoints implements ServerEndpoints {
        public String getCloudServer(){
            return "https://api.cam-ipc.example";
        }
        public String getLookupHost(){
            return "https://esd.cam-ipc.example/camera/service/device/getRelayIPList";
        }
        public String getOauthServer(){
            return "https://caas.cam-ipc.example";
        }
    }

    private static class IpcStgEndpoints implements ServerEndpoints {
        public String getCloudServer(){
            return "https://api.stg.cam-ipc.example";
        }
        public String getLookupHost(){
            return "https://esd.stg.cam-ipc.example/camera/service/device/getRelayIPList";
        }
        public String getOauthServer(){
            return "https://caas.stg.cam-ipc.example";
        }
    }

    /**
     * Values accepted by setServers; each one selects exactly one endpoints class there, in a case
     * that also stores that same constant into serverType.
     */
    public enum ServerType {
        USA,
        USASTG,
        CHN,
        CHNSTG,
        CMCC,
        CMCCSTG,
        IPC,
        IPCSTG
    }

    /**
     * Replaced, never changed in place, by setServers; the getters read it on each call, so a URL
     * fetched earlier is not updated by a later switch.
     */
    private static ServerEndpoints endpoints = new UsaEndpoints();


    /**
     * Both can be changed only through the setters below, which allow just 1 or 2.
     */
    private static int timelineVersion = 2;
    private static int timelineEventVersion = 1;
    /**
     * Stays in step with endpoints, since every case of setServers writes both.
     */
    private static ServerType serverType = ServerType.USA;
    private static String logFormat = "%s = %s%s";

    public ServerConfig(){
    }

    public static String getCertFilePath() {
        return getCertFilePath(false);

    }
    /**
     * With true, gives the absolute path of ca.crt inside the app files folder; with false, as
     * from the no-argument form, it gives null. The file's existence is not checked here.
     */
    public static String getCertFilePath(boolean useCertFile) {
        if (useCertFile) {
            final File certFile = new File(DirectoryUtils.getAppFilesDir(), "ca.crt");
            return certFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Returns a constant; like the other fixed-value getters, it ignores the selected server type.
     */
    public static int getCloudChannel() {
        return 1;
    }

    /**
     * Reads the current endpoints, so the value follows the last setServers call.
     */
    public static String getCloudServer() {
        return endpoints.getCloudServer();
    }

    public static long getCloudTimeout() {
        return 60;
    }

    public static String getFullRelayChannel() {
        return "720p";
    }

    /**
     * Relay lookup URL from the current endpoints; the port comes separately from getLookupPort.
     */
    public static String getLookupHost() {
        return endpoints.getLookupHost();
    }

    public static String getLookupPort() {
        return "50921";
    }

    public static String getOauthServer() {
        return endpoints.getOauthServer();
    }

    public static String getP2pChannel() {
        return "720p";
    }

    public static ServerType getServer(){
        return serverType;
    }

    public static int getTimelineEventVersion() {
        return timelineEventVersion;
    }

    public static int getTimelineVersion() {
        return timelineVersion;
    }

    /**
     * type.name() runs before the switch, so a null type throws NullPointerException and nothing
     * changes. Every constant has its own case, so default only falls back to the US set.
     */
    public static void setServers(ServerType type) {
        Log.d("SERVERCONFIG", "Set server to: " + type.name());
        switch(type){
            case CHN:
                endpoints = new ChnEndpoints();
                serverType = ServerType.CHN;
                break;
            case CHNSTG:
                endpoints = new ChnStgEndpoints();
                serverType = ServerType.CHNSTG;
                break;
            case USA:
                endpoints = new UsaEndpoints();
                serverType = ServerType.USA;
                break;
            case USASTG:
                endpoints = new UsaStgEndpoints();
                serverType = ServerType.USASTG;
                break;
            case CMCC:
                endpoints = new CmccEndpoints();
                serverType = ServerType.CMCC;
                break;
            case CMCCSTG:
                endpoints = new CmccStgEndpoints();
                serverType = ServerType.CMCCSTG;
                break;
            case IPC:
                endpoints = new IpcEndpoints();
                serverType = ServerType.IPC;
                break;
            case IPCSTG:
                endpoints = new IpcStgEndpoints();
                serverType = ServerType.IPCSTG;
                break;
            default:
                endpoints = new UsaEndpoints();
                serverType = ServerType.USA;
                break;
        }

    }

    /**
     * Rejects any value but 1 or 2 before storing, so 3 throws IllegalArgumentException and the
     * previous version stays.
     */
    public static void setTimelineEventVersion(int timelineEventVersion) {
        if(timelineEventVersion!= 1 && timelineEventVersion != 2)
        {
            throw new IllegalArgumentException(String.format("Invalid TimelineEventVersion: %s, only 1 or 2 allowed.", timelineEventVersion));
        }
        ServerConfig.timelineEventVersion = timelineEventVersion;
    }

    /**
     * Same rule for timelineVersion: 0 or 3 throw and keep the old value, while 1 or 2 replace it.
     */
    public static void setTimelineVersion(int timelineVersion) {
        if(timelineVersion!= 1 && timelineVersion != 2)
        {
            throw new IllegalArgumentException(String.format("Invalid TimelineVersion: %s, only 1 or 2 allowed.", timelineVersion));
        }
        ServerConfig.timelineVersion = timelineVersion;
    }
}
