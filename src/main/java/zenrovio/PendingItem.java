package zenrovio;

/**
 * A song marker waiting to enter the field: its time in ms, its kind (1 note, 2 extra, -1
 * nothing) and its index (a note's keypad digit, or 0 double, 1 halve, 2 coin flip).
 */
public final class PendingItem {

    private int time;
    private int kind;
    private int index;

    public PendingItem(int time, int kind, int index) {
        this.time = time;
        this.kind = kind;
        this.index = index;
    }

    public final int getTime() {
        return time;
    }

    public final int getKind() {
        return kind;
    }

    public final int getIndex() {
        return index;
    }
}
