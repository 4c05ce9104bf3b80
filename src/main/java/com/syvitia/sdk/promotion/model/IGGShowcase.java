/*
 * A mutable holder whose fields are each read and written through their own getter and setter with
 * no checks, so every field stays null, or id 0, until it is set.
 */
package com.syvitia.sdk.promotion.model;

/**
 * A promoted app as the promotion server describes it; its id is sent back when the showcase
 * is dismissed.
 */
public class IGGShowcase {

    /**
     * Defaults to 0 when the server data never sets it.
     */
    private int id;
    private String title;
    private String content;
    private String bannerImageURL;
    /**
     * Kept as its own holder; null until setReward is called.
     */
    private IGGPromotionReward reward;
    /**
     * Both target fields are stored independently; nothing here chooses between them or checks
     * that either is set.
     */
    private String targetApp;
    private String targetURL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public IGGPromotionReward getReward() {
        return reward;
    }

    public void setReward(IGGPromotionReward reward) {
        this.reward = reward;
    }

    /**
     * The server's target_app_sign for the promoted app.
     */
    public String getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }
}
