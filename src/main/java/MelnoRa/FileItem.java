package MelnoRa;

class FileItem {
}
