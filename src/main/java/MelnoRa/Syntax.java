package MelnoRa;

/** Parts of a statement's syntax. */
public class Syntax {
    /** A clause of a statement. */
    public static class Clause {
        /** An option written on a clause: its name and value. */
        public static class Option {
            private final String name;
            private final Object value;

            public Option(String name, Object value) {
                this.name = name;
                this.value = value;
            }

            @Override
            public String toString() {
                return name + "=" + value;
            }
        }
    }
}
