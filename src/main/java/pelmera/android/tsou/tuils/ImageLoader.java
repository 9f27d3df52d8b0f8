/*
 * Declares an empty class with no fields or methods.
 */
package pelmera.android.tsou.tuils;

public class ImageLoader {
}
