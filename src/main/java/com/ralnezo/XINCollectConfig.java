/*
 * Holds two collection switches, for sensor data and the local IP, both on by default. Builder()
 * returns a fresh instance, each setter returns that same object for chaining, and the is- getters
 * read the switches back.
 */
package com.ralnezo;

/**
 * @description 用户收集参数配置
 */

public class XINCollectConfig {

    private boolean canCollectSensor =true;

    private boolean canCollectLocalIp = true;

    public static XINCollectConfig Builder(){
        return new XINCollectConfig();
    }

    public XINCollectConfig canCollectLocalIp(boolean isCol){
        this.canCollectLocalIp=isCol;
        return this;
    }
    public XINCollectConfig canCollectSensor(boolean isCol){
        this.canCollectSensor=isCol;
        return this;
    }

    public boolean isCanCollectLocalIp() {
        return canCollectLocalIp;
    }

    public boolean isCanCollectSensor() {
        return canCollectSensor;
    }
}
