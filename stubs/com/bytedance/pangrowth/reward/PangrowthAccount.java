// Stand-in for the Pangrowth reward SDK's account record.
package com.bytedance.pangrowth.reward;

/**
 * Stores only the login flag, user id and nickname; the avatar url is discarded.
 */
public class PangrowthAccount {
    private boolean login;
    private long userId;
    private String nickName;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** Nothing here shows the avatar. */
    public void setAvatarUrl(String avatarUrl) {
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
