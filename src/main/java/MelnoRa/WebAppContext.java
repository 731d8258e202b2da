package MelnoRa;

/** The web application the code runs in. */
interface WebAppContext {
    String getRealPath(String path);
}
