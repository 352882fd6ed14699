/*
 * Int codes for an opinion's thumb vote, matched in OpinionAdapter's switch. values returns a
 * copy, so callers cannot change the shared array.
 */
package pl.zallavan.opinions;

public final class VoteType {
    public static final int VOTE_NONE = 1;
    public static final int VOTE_UP = 2;
    public static final int VOTE_DOWN = 3;
    private static final int[] VALUES = {VOTE_NONE, VOTE_UP, VOTE_DOWN};

    public static int[] values() {
        return VALUES.clone();
    }

    protected VoteType() {}
}
