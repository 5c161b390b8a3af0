package unnamed;

/**
 * One public anniversary shown on the info screen: its picture, its name and its date each year
 * (month 0-based, as Calendar.MONTH).
 */
public final class PaItem {
    public final int imageRes;
    public final int labelRes;
    public final int month;
    public final int day;

    public PaItem(int imageRes, int labelRes, int month, int day) {
        this.imageRes = imageRes;
        this.labelRes = labelRes;
        this.month = month;
        this.day = day;
    }
}
