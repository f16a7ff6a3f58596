package MelvaVo;

/**
 * Empty placeholder class.
 */
class EmptyHolder2 {
}
