package MelnoRa;

import java.time.LocalDate;
import java.time.ZoneOffset;

/** CURRENT_DATE: today (UTC), the function CurrentDateFunction turns CURDATE() into. */
class CurrentDate extends SqlFunction {
    CurrentDate() {
        super("CURRENT_DATE", 91, 0, 0);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        return new DateTimeUtils(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
    }
}
