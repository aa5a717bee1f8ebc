/*
 * Holds counters keyed by scid (hits, max_online, praises, comments, diamonds, goldcoins,
 * incr_fans) plus coins and gifts, with plain accessors and no logic.
 */
package tv.garvoza.play.bean;

public class SaveVideoBean {

    private int hits;
    private int max_online;
    /**
     * coins and gifts are Strings while the other tallies are ints, so any arithmetic on them
     * needs parsing first. Unset strings stay null and unset ints stay 0.
     */
    private String coins;
    private String scid;
    private int praises;
    private String gifts;
    private int comments;
    private int diamonds;
    private int incr_fans;
    /**
     * goldcoins is an int here, separate from the String coins field.
     */
    private int goldcoins;

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getMax_online() {
        return max_online;
    }

    public void setMax_online(int max_online) {
        this.max_online = max_online;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public String getGifts() {
        return gifts;
    }

    public void setGifts(String gifts) {
        this.gifts = gifts;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getIncr_fans() {
        return incr_fans;
    }

    public void setIncr_fans(int incr_fans) {
        this.incr_fans = incr_fans;
    }

    public int getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(int goldcoins) {
        this.goldcoins = goldcoins;
    }
}
