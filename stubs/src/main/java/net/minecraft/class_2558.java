// Stand-in for Minecraft's ClickEvent.
package net.minecraft;

public record class_2558(class_2559 method_10845, String method_10844) {
    public enum class_2559 {
        /**
         * Only this action exists here.
         */
        field_11749("open_url");

        private final String name;

        class_2559(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
