package MelnoRa;

/** Base of the JOSE value objects; they copy themselves with clone(). */
class JoseObjectBase implements Cloneable {
}
