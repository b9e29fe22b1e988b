/*
 * Serializable holder for a sign-in message: a type tag, the room and sign ids, a show time, and
 * the creator's id, avatar and nickname. Every field is a string with a plain getter and setter,
 * so no value is checked, parsed or defaulted here, and a field absent from the source data stays
 * null.
 */
package pelvador.com.vss.data;

import java.io.Serializable;

public class VssMessageSignData implements Serializable {
    private String type;
    private String room_id;
    private String sign_id;

    /**
     * The show time is held as text, so any numeric use must parse it and cope with null or
     * non-numeric input; the creator's details follow as a group.
     */
    private String sign_show_time;
    private String sign_creator_id;
    private String sign_creator_avatar;
    private String sign_creator_nickname;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getSign_id() {
        return sign_id;
    }

    public void setSign_id(String sign_id) {
        this.sign_id = sign_id;
    }

    public String getSign_show_time() {
        return sign_show_time;
    }

    public void setSign_show_time(String sign_show_time) {
        this.sign_show_time = sign_show_time;
    }

    public String getSign_creator_id() {
        return sign_creator_id;
    }

    public void setSign_creator_id(String sign_creator_id) {
        this.sign_creator_id = sign_creator_id;
    }

    public String getSign_creator_avatar() {
        return sign_creator_avatar;
    }

    public void setSign_creator_avatar(String sign_creator_avatar) {
        this.sign_creator_avatar = sign_creator_avatar;
    }

    public String getSign_creator_nickname() {
        return sign_creator_nickname;
    }

    public void setSign_creator_nickname(String sign_creator_nickname) {
        this.sign_creator_nickname = sign_creator_nickname;
    }
}
