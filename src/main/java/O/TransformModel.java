/*
 * Keeps an ordered list of colour adjustment commands and applies them one after another to a
 * ColorValue. A model is built with add calls and then frozen with setReadOnly. After that, any
 * add throws AssertionError, and frozen models are shared between colours. Equality and hashing
 * follow the command list.
 */
package O;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransformModel {
    private static Command[] EMPTY_COMMANDS = new Command[0];

    private boolean readOnly;

    private final List commands = new ArrayList();

    public TransformModel() {
        this.readOnly = false;
    }

    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TransformModel transform = (TransformModel) obj;
        return this.commands.equals(transform.commands);
    }

    /**
     * XOR of the command hashes ignores order while equals does not; equal lists still hash alike.
     */
    public int hashCode() {
        int hash = 0;
        Iterator i = this.commands.iterator();
        while (i.hasNext())
            hash ^= ((Command) i.next()).hashCode();
        return hash;
    }

    public final List getCommands() {
        return this.commands;
    }

    /**
     * Command rounds the value to two decimals, so 0.33333 is stored as 0.33.
     */
    public final TransformModel add(V_2 transformType, double value) {
        if (isReadOnly()) {
            throw new AssertionError();
        }

        Command t = new Command(transformType, value);

        this.commands.add(t);
        return this;
    }

    public final TransformModel add(V_2 transformType) {
        if (isReadOnly())
            throw new AssertionError();
        // Value-less adds are refused for types whose I() returns true.
        if (transformType.I()) {
            throw new AssertionError();
        }
        Command t = new Command(transformType);

        this.commands.add(t);
        return this;
    }

    /**
     * Copies command references from the other model, in order, after this model's own commands.
     */
    public final TransformModel add(TransformModel appended) {
        if (isReadOnly())
            throw new AssertionError();
        for (Iterator i = appended.commands.iterator(); i.hasNext(); ) {
            this.commands.add(i.next());
        }
        return this;
    }

    public final TransformModel setReadOnly() {
        this.readOnly = true;
        return this;
    }

    /**
     * Commands run in insertion order and each one changes the same ColorValue, so later commands
     * see the results of earlier ones.
     */
    public void transform(ColorValue color) {

            for (Iterator i = getCommands().iterator(); i.hasNext(); ) {
                Command transform = (Command) i.next();
                transform.transform(color);
            }
        
    }

    public final boolean isReadOnly() {
        return this.readOnly;
    }

    public final boolean hasCommands() {
        return !this.commands.isEmpty();
    }

    public String toString() {
        return "TransformModel(m_isReadOnly=" + this.readOnly + ", m_commands=" + this.commands.toString() + ")";
    }

    public static final class Command {
        private final V_2 operation;
        private final double value;

        static final boolean $assertionsDisabled = true;

        public boolean equals(Object obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Command command = (Command) obj;

            // The value counts only when the operation's I() is true, and then only to two
            // decimals, matching hashCode.
            return (this.operation == command.operation) && ((!this.operation.I()) || (Math.round(this.value * 100.0D) == Math.round(command.value * 100.0D)));
        }

        public int hashCode() {
            return this.operation.hashCode() + (this.operation.I() ? (int) Math.round(this.value * 100.0D) : 0);
        }

        public void transform(ColorValue color) {
            this.operation.transform(color, this.value);
        }

        /**
         * Rounding here keeps equals, hashCode and the applied value consistent: 0.756 becomes
         * 0.76.
         */
        Command(V_2 operation, double value) {
            this.operation = operation;
            this.value = (Math.round(value * 100.0D) / 100.0D);
        }

        Command(V_2 operation) {
            this.operation = operation;
            this.value = 0.0D;
        }
    }
}
