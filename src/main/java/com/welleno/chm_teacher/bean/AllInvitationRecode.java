/*
 * One relative-invitation record: its id, the relationship label and the invited phone number,
 * with plain accessors.
 */
package com.welleno.chm_teacher.bean;

/** 亲属邀请记录 */
public class AllInvitationRecode {
    /**
     * Primitive int, so the id is 0 when the source data leaves it out.
     */
    private int id;
    private String relationshipName;
    private String beenInvitedPhone;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getRelationshipName() { return relationshipName; }
    public void setRelationshipName(String relationshipName) { this.relationshipName = relationshipName; }
    public String getBeenInvitedPhone() { return beenInvitedPhone; }
    public void setBeenInvitedPhone(String beenInvitedPhone) { this.beenInvitedPhone = beenInvitedPhone; }
}
