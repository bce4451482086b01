package cn.renletro.flutter.im.shanyan;

/**
 * Holds exactly one of two values. isLeft says which one is set; the other field stays null.
 */
public class Either<L, R> {
    L left;
    R right;
    boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        if (isLeft) this.left = left;
        else this.right = right;
        this.isLeft = isLeft;
    }

    /**
     * Both sides are typed from the target, so the result fits an Either<L, R> field.
     */
    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value, false);
    }

    public boolean isRight() {
        return !isLeft;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

}
