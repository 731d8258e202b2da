package MelnoRa;

/** An owner of authentication components. */
interface AuthProvider {
}
