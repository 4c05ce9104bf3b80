/*
 * Holds one lookup result: a third-party platform user id, the network it belongs to, and the IGG
 * account id the server matched to it. IGGAccountRelationshipFinder creates one through
 * relationship() for each key in the server reply and then fills the IGG id. The class only holds
 * these three values and adds no logic of its own.
 */
package com.syvitia.sdk.account.socialcircle;

/**
 * 一个社交平台与登录主体用户的关系。使用接口进行同步后会存在当前对象中
 */
public class IGGAccountRelationship {

    private String IGGId;
    private String relationshipId;
    private IGGAcceptedNetwork network;

    /**
     * Sets only the platform id and network; getIGGId returns null until setIGGId is called, which
     * the finder does right after this call.
     */
    public static IGGAccountRelationship relationship(IGGAcceptedNetwork type, String relationshipId) {
        IGGAccountRelationship ret = new IGGAccountRelationship();
        ret.setRelationshipId(relationshipId);
        ret.setType(type);
        return ret;
    }

    /**
     * @param iggId 对应IGG账号的id<br/>
     * 内部使用
     */
    public void setIGGId(String iggId) {
        this.IGGId = iggId;
    }

    /**
     * 返回对应IGG账号的id<br/>
     *
     * @return 对应IGG账号的id
     */
    public String getIGGId() {
        return IGGId;
    }

    /**
     * 返回社交网络上的用户的uniqueId<br/>
     * 获得关系对应的社交平台上的uq id
     *
     * @return 社交平台上的uq id
     */
    public String getRelationshipId() {
        return relationshipId;
    }

    /**
     * @param relationshipId 设置用于与对应IGG账号对应的社交平台id<br/>
     * 仅供IGGSDK内部使用
     */
    public void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    /**
     * 返回一个对应此关系的社交网络类型
     *
     * @return 对应关系的社交网络类型。
     */
    public IGGAcceptedNetwork getType() {
        return network;
    }

    /**
     * 内部使用，设置此关系对应的社交网络类型
     */
    public void setType(IGGAcceptedNetwork type) {
        this.network = type;
    }
}
