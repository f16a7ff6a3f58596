/*
 * Defines the rendering log messages as enum constants, each pairing a severity, INFO or ERROR,
 * with a text template and the ordered names of the values that fill it. The constructor wraps
 * these into one Message per constant, which getMessage hands out through the Message.MessageEnum
 * interface. In every entry, placeholder {n} in the text lines up with the n-th name.
 */
package Viewer.View3D.Fovia.rendering;

import static com.syrobex.volumerendering.lib.logging.Message.Type.ERROR;
import static com.syrobex.volumerendering.lib.logging.Message.Type.INFO;

import com.syrobex.volumerendering.lib.logging.Message;
import com.syrobex.volumerendering.lib.logging.Message.Type;

/**
 * Logging data for messages related to rendering.
 */
public enum RenderMessage implements Message.MessageEnum
{
  /**
   * Placeholders start at {1}; here {2}, {3} and {4} take the reformatted, source and original
   * series UIDs in that order.
   */
  SERIES_INSTANCE_UID(INFO,
    "The RenderController {1} is bound to the reformated dataset {2}.  Source dataset={3}, original dataset={4}.",
    "name",
    "resliceSeriesInstanceUid",
    "foviaSeriesInstanceUid",
    "originalSeriesInstanceUid"),
  CLOSED(INFO,
    "The RenderController {1} for the reformatted dataset {2} has been closed.",
    "name",
    "seriesInstanceUid"),
  /**
   * The text uses placeholders out of order: the VRS host is {4} and the dataset {5}, while
   * session, controller and state come last as {3}, {1} and {2}.
   */
  DATA_CONTEXT_AVAILABLE(INFO,
    "A volume is now available from the VRS {4} for the reformatted dataset {5}. Session={3}, controller={1}, state={2}.",
    "name",
    "stateName",
    "sessionId",
    "host",
    "seriesInstanceUid"),
  NO_CONTEXT_AVAILABLE(INFO,
    "The reformatted dataset {2} does not have a volume. Controller={1}.",
    "name",
    "seriesInstanceUid"),
  VOLUME_LOAD_REQUEST(INFO,
    "Request a volume load for the reformatted dataset {2}. Controller={1}.",
    "name",
    "seriesInstanceUid"),
  RELEASED(INFO,
    "The Volume Rendering Pipeline for the reformatted dataset {2} has released its resources. Controller={1}.",
    "name",
    "seriesInstanceUid"),
  UNRELEASED(INFO,
    "The Volume Rendering Pipeline for the reformatted dataset {2} will re-acqcuire its resources. Controller={1}.",
    "name",
    "seriesInstanceUid"),
  CONTEXT_SET(INFO,
    "The volume from {3} will be used to render images for the reformatted dataset {4}. Controller={1}, state={2}.",
    "name",
    "state",
    "host",
    "seriesInstanceUid"),
  SETTING_PIPELINE_RENDERER(INFO,
    "Setting the renderer {3} to render images for the reformatted dataset {4}. Controller={1}, state={2}.",
    "name",
    "state",
    "rendererType",
    "seriesInstanceUid"),
  CLOSING_PIPELINE_RENDERER(INFO,
    "Closing the renderer {3} for the reformatted dataset {4}. Controller={1}, state={2}.",
    "name",
    "state",
    "rendererType",
    "seriesInstanceUid"),
  CANNOT_RENDER(INFO,
    "Cannot render any images for the reformatted dataset {2} because: {3}. Controller={1}.",
    "name",
    "seriesInstanceUid",
    "reason"),
  DISABLE_RENDERING(INFO,
    "Rendering for the reformatted dataset {2} has been disabled and is not recoverable. Controller={1}.",
    "name",
    "seriesInstanceUid"),

  /**
   * Entries from here to the closing semicolon are ERROR level; all the ones above are INFO.
   */
  UNABLE_TO_RENDER_IMAGE(ERROR,
    "Unable to render an image for the reformatted dataset {3} because: {4}. Controller={1}, state={2}.",
    "name",
    "stateName",
    "seriesInstanceUid",
    "reason"),
  INVALID_RENDERING_ENGINE(ERROR,
    "The rendering engine for the reformatted dataset {3} is not valid. Controller={1}, state={2}.",
    "name",
    "stateName",
    "seriesInstanceUid"),
  /**
   * Takes two different UIDs: {3} is the original dataset and {4} the reformatted one.
   */
  SOURCE_IS_NOT_USABLE(ERROR,
    "The volume created from the original dataset {3} for the reformatted dataset {4} cannot be used for rendering. Controller={1}, state={2}.",
    "name",
    "stateName",
    "originalSeriesInstanceUid",
    "reformatedSeriesInstanceUid"),
  RENDERER_IS_STALE(ERROR,
    "The rendering engine for the reformatted dataset {3} has become stale and cannot be used for rendering. Controller={1}, state={2}.",
    "name",
    "stateName",
    "seriesInstanceUid"),
  /**
   * The lone semicolon ends the constant list so the field and constructor can follow.
   */
  ;

  /**
   * Built once per constant in the constructor and never replaced, so each getMessage call returns
   * the same instance.
   */
  private final Message mMessage;

  /**
   * Constructor
   * @param type The type of log
   * @param text What's logged
   * @param names The variable names in the log
   */
  RenderMessage(Type type, String text, String... names)
  {
    // Names are passed in their declared order, matching the numbered placeholders in the text.
    mMessage = new Message(type, text, names);
  }

  /**
   * Get the logging info.
   *
   * @return information for logging.
   */
  @Override
  public Message getMessage()
  {
    return mMessage;
  }
}
