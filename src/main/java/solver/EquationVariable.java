package solver;

/**
 * A variable of the layout equations; kind picks its role (1 unrestricted).
 */
public class EquationVariable {
    public final int kind;
    public float value;

    public EquationVariable(int kind) {
        this.kind = kind;
    }

    public void reset() {
        value = 0f;
    }
}
