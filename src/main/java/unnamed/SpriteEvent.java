package unnamed;

public final class SpriteEvent extends Scale {
    private int x;
    private int y;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    public SpriteEvent(Dispatcher dispatcher, int x, int y, int minX, int maxX, int minY, int maxY) {
        this.x = x;
        this.y = y;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public final int interpolateX(int from, int to) {
        // Ignores its parameters; maps x from the minX..maxX span into -100..100.
        return Scale.mapRange(x, minX, maxX, -100, 100);
    }

    public final int interpolateY(int from, int to) {
        // Ignores its parameters; maps y the same way on the vertical span.
        return Scale.mapRange(y, minY, maxY, -100, 100);
    }
}
