// Stand-in for the library's start-activity-for-result contract, known here only by its
// obfuscated name; the platform's startActivityForResult does its work (see ActivityResultRegistry$a).
package c;

public class c_2 {
}
