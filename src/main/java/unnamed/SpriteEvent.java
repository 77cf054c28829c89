package unnamed;

public final class SpriteEvent extends Scale {
    private int fromX;
    private int fromY;
    private int toX;
    private int toY;
    private int currentX;
    private int currentY;

    /**
     * Note the parameter order: toX comes before currentX, and toY before currentY.
     */
    public SpriteEvent(Dispatcher dispatcher, int fromX, int fromY, int toX, int currentX, int toY, int currentY) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.currentX = currentX;
        this.toY = toY;
        this.currentY = currentY;
    }

    public final int interpolateX(int from, int to) {
        // Ignores its parameters; maps currentX from the fromX..toX span into -100..100.
        return Scale.mapRange(fromX, toX, currentX, -100, 100);
    }

    public final int interpolateY(int from, int to) {
        // Ignores its parameters; maps currentY the same way on the vertical span.
        return Scale.mapRange(fromY, toY, currentY, -100, 100);
    }
}
