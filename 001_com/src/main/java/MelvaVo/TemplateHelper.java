/*
 * Empty package-private class with no members.
 */
package MelvaVo;

class TemplateHelper {
}
