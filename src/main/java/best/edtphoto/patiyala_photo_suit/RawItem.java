package best.edtphoto.patiyala_photo_suit;

/**
 * An entry of the select-asset grid's item list, which that screen creates but never fills.
 */
public class RawItem {
}
