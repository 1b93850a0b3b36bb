/*
 * Pairs a LiveAudienceData entry with an isExist flag; the constructor sets both and setters can
 * change them later, with the flag read by isExist() and written by setExist().
 */
package cn.drabefen.beautychat.data;

public class VirtualAudienceData {
    private LiveAudienceData liveAudienceData;
    private boolean isExist;

    public VirtualAudienceData(LiveAudienceData liveAudienceData, boolean isExist) {
        this.liveAudienceData = liveAudienceData;
        this.isExist = isExist;
    }

    public LiveAudienceData getLiveAudienceData() {
        return liveAudienceData;
    }

    public void setLiveAudienceData(LiveAudienceData liveAudienceData) {
        this.liveAudienceData = liveAudienceData;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }
}
