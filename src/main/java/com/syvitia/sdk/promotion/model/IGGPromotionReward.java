package com.syvitia.sdk.promotion.model;

/**
 * The reward a showcase offers: the points awarded and their name.
 */
public class IGGPromotionReward {

    /**
     * Both fields are 0 and null until set, and the points are not range-checked.
     */
    private int pointsAwarded;
    private String rewardName;

    public int getPointsAwarded() {
        return pointsAwarded;
    }

    public void setPointsAwarded(int pointsAwarded) {
        this.pointsAwarded = pointsAwarded;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
