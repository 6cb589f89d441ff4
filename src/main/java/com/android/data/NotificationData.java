/*
 * Collects up to five notification parts as strings; each setter also raises a matching flag, so
 * isAllResponse reports whether every part has been supplied.
 */
package com.android.data;

public class NotificationData {

    private String text;
    private String video;
    private String image;
    private String audio;
    private String targated;
    private boolean bText,bVideo,bImage,bAudio,bTargated;

    /**
     * Replaces a null text with "NO DATA" and stores it, so the placeholder persists; the video,
     * image and audio getters do the same, while getTargated returns null unchanged.
     */
    public String getText() {
        if(text==null)text="NO DATA";
        return text;
    }

    public void setText(String text) {
        this.text = text;
        bText=true;
    }

    public String getVideo() {
        if(video==null)video="NO DATA";
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
        bVideo=true;
    }

    public String getImage() {
        if(image==null)image="NO DATA";
        return image;
    }

    public void setImage(String image) {
        this.image = image;
        bImage=true;
    }

    public String getAudio() {
        if(audio==null)audio="NO DATA";
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
        bAudio=true;
    }

    public String getTargated() {
        return targated;
    }

    public void setTargated(String targated) {
        this.targated = targated;
        bTargated=true;
    }

    /**
     * The flags record calls, not values: setText(null) still counts, and a later getText then
     * returns "NO DATA".
     */
    public boolean isAllResponse(){
        return bVideo && bAudio && bImage && bTargated && bText;
    }
}
