package random;

public interface RandomSource {
    float nextFloat();

    int nextInt(int bound);

    boolean nextBoolean();
}
