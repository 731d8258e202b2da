package MelnoRa;

public final class ActionErrors {
    private ActionErrors() {
    }

    public static ActionException format(String code, String message, String[] args) {
        return BaseExtension.create(code, message, args);
    }
}
