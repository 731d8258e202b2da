package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a row source: run() fetches once; parse() (or start(), on its own thread) fetches and keeps the rows,
 * and a RetryException as an error instead of throwing it (getRecords, getErrors).
 */
public class ResultHandler {
    private final ConnectionSettings settings;
    private final RowSource source;
    private List<PropertyField> records = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private Thread worker;
    private Exception failure;

    public ResultHandler(ConnectionSettings settings, RowSource source) {
        this.settings = settings;
        this.source = source;
    }

    public void run() throws Exception {
        source.fetch();
    }

    public void parse() throws Exception {
        try {
            run();
            List<PropertyField> rows = source.getRows();
            if (rows != null) {
                records = rows;
            }
        } catch (RetryException e) {
            settings.log(2, LogCategory.PAGE, e.getMessage());
            errors.add(e);
        }
    }

    public void start() {
        worker = new Thread(() -> {
            try {
                parse();
            } catch (Exception e) {
                failure = e;
            }
        });
        worker.setDaemon(true);
        worker.start();
    }

    public List<PropertyField> getRecords() throws Exception {
        finish();
        return records;
    }

    public List<Exception> getErrors() throws Exception {
        finish();
        return errors;
    }

    private void finish() throws Exception {
        if (worker != null) {
            worker.join();
            worker = null;
        }
        if (failure != null) {
            throw failure;
        }
    }
}
