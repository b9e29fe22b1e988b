/*
 * Serializable holder for an announcement message: a type tag, the announcement text and its push
 * time, all kept as strings with no parsing, so the time stays in whatever form the sender used.
 * Accessors simply read and write the fields.
 */
package pelvador.com.vss.data;

import java.io.Serializable;

public class VssMessageAnnouncementData implements Serializable {
    private String type;
    private String room_announcement_text;
    private String push_time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoom_announcement_text() {
        return room_announcement_text;
    }

    public void setRoom_announcement_text(String room_announcement_text) {
        this.room_announcement_text = room_announcement_text;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }
}
