package MelvaVo;

/**
 * Registers the type name; each reader and writer call returns a new handler.
 */
final class ArrowTextAnnotationType implements AnnotationDescriptor {

    @Override
    public String getName() {
        return "ArrowTextAnnotation";
    }

    @Override
    public AnnotationReader getReader() {
        return new ArrowTextAnnotationHandler();
    }

    @Override
    public AnnotationWriter getWriter() {
        return new ArrowTextAnnotationHandler();
    }

}
