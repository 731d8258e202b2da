package MelnoRa;

public final class AffectedRowsResponse {
    public static void writeAffectedRows(ConfigContext context, int count) throws ActionException {
        context.currentRow().put("AffectedRows", String.valueOf(count));
    }
}
