package MelnoRa;

interface DataProvider {
}
