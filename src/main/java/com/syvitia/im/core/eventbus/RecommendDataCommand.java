/*
 * A mutable event carrying a type, a timestamp, a count, a flag and a list of recommended strings,
 * readable through the fields or their getters and setters.
 */
package com.syvitia.im.core.eventbus;

import java.util.List;

public class RecommendDataCommand {
    /**
     * The no-argument constructor keeps these defaults: type -1, time 0, count 0 and flag false.
     */
    public int type = -1;
    public long time = 0;
    public int count = 0;
    public boolean flag=false;
    /**
     * Null until setRecommendList is called, because no constructor fills it.
     */
    public List<String> recommendList;


    /**
     * Leaves flag false and recommendList null.
     */
    public RecommendDataCommand(int type, long time, int count) {
        this.type = type;
        this.time = time;
        this.count = count;
    }

    public RecommendDataCommand(int type, long time, int count,boolean flag) {
        this.type = type;
        this.time = time;
        this.count = count;
        this.flag = flag;
    }



    public RecommendDataCommand(){

    }


    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType(){
        return type;
    }

    public long  getTime(){
        return time;
    }

    public boolean isFlag() {
        return flag;
    }
    public int getCount() {
        return count;
    }

    public List<String> getRecommendList() {
        return recommendList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setRecommendList(List<String> recommendList) {
        this.recommendList = recommendList;
    }
}
