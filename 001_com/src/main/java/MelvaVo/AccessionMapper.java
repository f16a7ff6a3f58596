/*
 * Maps an accession value, given the current tag, to another string.
 */
package MelvaVo;

public interface AccessionMapper {
    
    String map(String currentTag, String accession);
    
}
