package MelnoRa;

/** Holds values collected while a result is read, such as the tokens of further pages. */
interface ResultCollector {
    void reset() throws Exception;
}
