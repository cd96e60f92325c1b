/*
 * Describes one call-screen theme: identity and listing data, media and cover locations, accept
 * and reject button icons or images, and per-item state such as download id and selection. toJson
 * and fromJson carry only a display subset: type, file path, cover, the two icon ids and the two
 * button URLs. Id, name, url, like count, download state and the boolean flags do not survive that
 * round trip. isGif and isVideo classify the media by the type string.
 */
package com.pelvalix.color.changer.info;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeInfo implements Serializable {
    private String id;
    private String type;
    private String name;
    private int likeCount;

    private String url;
    private String filePath;
    private String coverUrl;
    private long downTimes;

    /**
     * The two icon ids have no setters. fromJson is the only shown code that assigns them, and
     * they stay 0 otherwise.
     */
    private int rejectIcon;
    private int acceptIcon;
    private String rejectUrl;
    private String acceptUrl;

    private int downloadId;
    private boolean selected;
    private boolean forcePlay;
    private boolean autoRun;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(final int likeCount) {
        this.likeCount = likeCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getRejectIcon() {
        return rejectIcon;
    }

    public int getAcceptIcon() {
        return acceptIcon;
    }

    public String getRejectUrl() {
        return rejectUrl;
    }

    public String getAcceptUrl() {
        return acceptUrl;
    }

    public void setRejectUrl(final String rejectUrl) {
        this.rejectUrl = rejectUrl;
    }

    public void setAcceptUrl(final String acceptUrl) {
        this.acceptUrl = acceptUrl;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(final int downloadId) {
        this.downloadId = downloadId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public boolean isForcePlay() {
        return forcePlay;
    }

    public void setForcePlay(final boolean forcePlay) {
        this.forcePlay = forcePlay;
    }

    public boolean isAutoRun() {
        return autoRun;
    }

    public void setAutoRun(final boolean autoRun) {
        this.autoRun = autoRun;
    }

    @Override
    public String toString() {
        return "ThemeInfo{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", likeCount=" + likeCount +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", downTimes=" + downTimes +
                ", rejectIcon=" + rejectIcon +
                ", acceptIcon=" + acceptIcon +
                ", rejectUrl='" + rejectUrl + '\'' +
                ", acceptUrl='" + acceptUrl + '\'' +
                ", downloadId=" + downloadId +
                ", selected=" + selected +
                ", forcePlay=" + forcePlay +
                '}';
    }

    /**
     * Compares case-insensitively, so "GIF" or "Gif" both match. A null type returns false rather
     * than throwing.
     */
    public boolean isGif() {
        return "gif".equalsIgnoreCase(type);
    }

    public boolean isVideo() {
        return "video".equalsIgnoreCase(type);
    }

    /**
     * org.json drops a key whose value is null, so unset string fields are absent from the output.
     * The icon ints are written every time, as 0 when unset. Returns null if building the JSON
     * throws.
     */
    public String toJson() {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("filePath", filePath);
            jsonObject.put("coverUrl", coverUrl);

            jsonObject.put("rejectIcon", rejectIcon);
            jsonObject.put("acceptIcon", acceptIcon);
            jsonObject.put("rejectUrl", rejectUrl);
            jsonObject.put("acceptUrl", acceptUrl);

            json = jsonObject.toString();
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * Sets only the keys present in the JSON and leaves other fields as they were, so it merges
     * into the current object rather than replacing it. A malformed string, or a value that cannot
     * be read as the requested type, throws JSONException. Fields assigned before that point keep
     * their new values.
     */
    public void fromJson(String json) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("type")) {
                this.type = jsonObject.getString("type");
            }
            if (jsonObject.has("filePath")) {
                this.filePath = jsonObject.getString("filePath");
            }
            if (jsonObject.has("coverUrl")) {
                this.coverUrl = jsonObject.getString("coverUrl");
            }
            if (jsonObject.has("rejectIcon")) {
                // getInt also accepts a numeric string such as "12". A double such as 3.9 is
                // truncated to 3.
                this.rejectIcon = jsonObject.getInt("rejectIcon");
            }
            if (jsonObject.has("acceptIcon")) {
                this.acceptIcon = jsonObject.getInt("acceptIcon");
            }
            if (jsonObject.has("rejectUrl")) {
                this.rejectUrl = jsonObject.getString("rejectUrl");
            }
            if (jsonObject.has("acceptUrl")) {
                this.acceptUrl = jsonObject.getString("acceptUrl");
            }
        } catch (Exception e) {
            // Rethrows unchanged. The try body throws only JSONException or unchecked exceptions,
            // so the declared throws clause still holds.
            throw e;
        }
    }
}
