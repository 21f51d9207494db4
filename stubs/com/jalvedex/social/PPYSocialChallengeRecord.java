// Stand-in for the social SDK's challenge record: plain data read by SocialManager.sendChallenge.
package com.jalvedex.social;

public final class PPYSocialChallengeRecord {
    private int challengeDefinitionID;
    private int receiverUserID;
    private String message;
    private int payloadType;
    private String payload;
    private byte[] payloadBinary;

    public int getChallengeDefinitionID() {
        return challengeDefinitionID;
    }

    public int getReceiverUserID() {
        return receiverUserID;
    }

    public String getMessage() {
        return message;
    }

    /** 0: text payload, otherwise binary. */
    public int getPayloadType() {
        return payloadType;
    }

    public String getPayload() {
        return payload;
    }

    public byte[] getPayloadBinary() {
        return payloadBinary;
    }
}
