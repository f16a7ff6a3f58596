/*
 * Lets several drop handlers share the drop target of one Swing component. enableDropSupport
 * either reuses a DropHandlerDropTarget already on the component or installs a new one wired to a
 * listener built here, and then adds the handler to a shared list. The listener asks handlers in
 * registration order. A drop goes to the first supporting handler that accepts it. Enter, over,
 * action-change and exit events go to each handler's custom listener, which is looked up with the
 * drag animation layer registered for the target component.
 */
package com.syrobex.lib.guiutilities.dnd;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.dnd.DropHandler.DropHandlerProvider;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class DropSupport implements DropHandlerProvider {
	/**
	 * Registration order sets priority in drop, because earlier handlers are asked first.
	 * Duplicates are kept, and removeDropHandler takes out only the first matching entry.
	 */
	final List mDropHandlers = new ArrayList();

	/**
	 * A second call on the same component finds the DropHandlerDropTarget installed by the first
	 * call, since it implements DropHandlerProvider, and adds to the same list. Any other kind of
	 * drop target on the component is replaced.
	 */
	public static void enableDropSupport(JComponent component, DropHandler dropHandler) {
		DropHandlerProvider dropTarget = null;
		if (component.getDropTarget() instanceof DropHandlerProvider) {
			dropTarget = (DropHandlerProvider) component.getDropTarget();
		} else {
			dropTarget = new DropSupport(component);
		}

		dropTarget.addDropHandler(dropHandler);
	}

	private DropSupport(JComponent component) {
		// The AWT DropTarget constructor registers itself as the component's drop target, so the
		// new object does not need to be stored here. The component's reference keeps it, and this
		// DropSupport, reachable.
		new DropHandlerDropTarget(component, createDropTargetListener(), this);
	}

	@Override
	public void addDropHandler(DropHandler dropHandler) {
		EventQueueUtilities.ensureEventDispatcherThread();
		mDropHandlers.add(dropHandler);
	}

	@Override
	public void removeDropHandler(DropHandler dropHandler) {
		EventQueueUtilities.ensureEventDispatcherThread();
		mDropHandlers.remove(dropHandler);
	}

	private DropTargetListener createDropTargetListener() {
		return new DropTargetListener() {
			@Override
			public void drop(DropTargetDropEvent dropTargetDropEvent) {
				// When no handler supports any offered flavor, the drop is rejected and completed
				// as failed at once.
				if (!isDataFlavorSupported(dropTargetDropEvent.getCurrentDataFlavorsAsList())) {
					dropTargetDropEvent.rejectDrop();
					dropTargetDropEvent.dropComplete(false);
					return;
				}

				// Only handlers that pass the flavor check are tried, and the loop stops at the
				// first one that returns true. For example, with handlers A, B and C, where B and
				// C match and B accepts, only B is called.
				boolean accepted = false;

				Iterator iter = getDropHandlersForFlavor(dropTargetDropEvent.getCurrentDataFlavorsAsList()).iterator();
				while (iter.hasNext()) {
					DropHandler dropHandler = (DropHandler) iter.next();
					accepted = dropHandler.handleDrop(dropTargetDropEvent);
					if (accepted) {
						break;
					}
				}

				// Reached when every matching handler declined. dropComplete then reports failure.
				if (!accepted) {
					dropTargetDropEvent.rejectDrop();
				}

				dropTargetDropEvent.dropComplete(accepted);
			}

			@Override
			public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
				// Unsupported flavors reject the drag and skip all custom listeners.
				if (!updateDragStatus(dropTargetDragEvent)) {
					return;
				}

				Iterator iter =
						getDropHandlersForFlavor(dropTargetDragEvent.getCurrentDataFlavorsAsList()).iterator();
				while (iter.hasNext()) {
					DropHandler dropHandler = (DropHandler) iter.next();

					DropTargetListener dropTargetListener =
							getCustomDropTargetListener(dropHandler, dropTargetDragEvent.getDropTargetContext()
								.getComponent());
					if (dropTargetListener != null) {
						dropTargetListener.dragOver(dropTargetDragEvent);
					}
				}
			}

			private boolean updateDragStatus(DropTargetDragEvent dropTargetDragEvent) {
				if (!isDataFlavorSupported(dropTargetDragEvent.getCurrentDataFlavorsAsList())) {
					dropTargetDragEvent.rejectDrag();
					return false;
				}

				return true;
			}

			@Override
			public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
				// No rejectDrag happens here. With unsupported flavors the filtered list is empty,
				// so nothing is forwarded.
				Iterator iter =
						getDropHandlersForFlavor(dropTargetDragEvent.getCurrentDataFlavorsAsList()).iterator();
				while (iter.hasNext()) {
					DropHandler dropHandler = (DropHandler) iter.next();

					DropTargetListener dropTargetListener =
							getCustomDropTargetListener(dropHandler, dropTargetDragEvent.getDropTargetContext()
								.getComponent());
					if (dropTargetListener != null) {
						dropTargetListener.dragEnter(dropTargetDragEvent);
					}
				}
			}

			@Override
			public void dragExit(DropTargetEvent dropTargetEvent) {
				// DropTargetEvent carries no flavor list, so every registered handler is offered
				// the exit, not only the matching ones.
				Iterator iter = mDropHandlers.iterator();
				while (iter.hasNext()) {
					DropHandler dropHandler = (DropHandler) iter.next();

					DropTargetListener dropTargetListener =
							getCustomDropTargetListener(dropHandler, dropTargetEvent.getDropTargetContext()
								.getComponent());
					if (dropTargetListener != null) {
						dropTargetListener.dragExit(dropTargetEvent);
					}
				}
			}

			@Override
			public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
				Iterator iter =
						getDropHandlersForFlavor(dropTargetDragEvent.getCurrentDataFlavorsAsList()).iterator();
				while (iter.hasNext()) {
					DropHandler dropHandler = (DropHandler) iter.next();

					DropTargetListener dropTargetListener =
							getCustomDropTargetListener(dropHandler, dropTargetDragEvent.getDropTargetContext()
								.getComponent());
					if (dropTargetListener != null) {
						dropTargetListener.dropActionChanged(dropTargetDragEvent);
					}
				}
			}

			// The layer is looked up on each event from the drop target context's component. A
			// null listener means that handler has nothing to forward.
			private DropTargetListener getCustomDropTargetListener(DropHandler dropHandler, Component component) {
				DragAnimationLayer dragLayer = DragAnimationLayerRegistry.lookup(component);
				return dropHandler.getCustomDropTargetListener(dragLayer);
			}
		};
	}

	/**
	 * Builds a fresh list on each call, in registration order, holding every handler whose flavor
	 * check passes. The list is empty when none match.
	 */
	final List getDropHandlersForFlavor(List flavors) {
		List handlers = new ArrayList();
		Iterator iter = mDropHandlers.iterator();
		while (iter.hasNext()) {
			DropHandler dropHandler = (DropHandler) iter.next();
			if (dropHandler.isDataFlavorSupported(flavors)) {
				handlers.add(dropHandler);
			}
		}
		return handlers;
	}

	/**
	 * Returns true as soon as one handler supports the flavors, and false when no handlers are
	 * registered.
	 */
	final boolean isDataFlavorSupported(List flavors) {
		Iterator iter = mDropHandlers.iterator();
		while (iter.hasNext()) {
			DropHandler dropHandler = (DropHandler) iter.next();
			if (dropHandler.isDataFlavorSupported(flavors)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The drop target installed on the component. Add and remove calls that reach it through the
	 * component are passed on to the owning DropSupport, which holds the list.
	 */
	public static class DropHandlerDropTarget extends DropTarget implements DropHandlerProvider {

		private final DropHandlerProvider mDropHandlerProvider;

		public DropHandlerDropTarget(Component c, DropTargetListener dtl, DropHandlerProvider dropHandlerProvider)
				throws HeadlessException {
			super(c, dtl);
			mDropHandlerProvider = dropHandlerProvider;
		}

		@Override
		public void addDropHandler(DropHandler dropHandler) {
			mDropHandlerProvider.addDropHandler(dropHandler);
		}

		@Override
		public void removeDropHandler(DropHandler dropHandler) {
			mDropHandlerProvider.removeDropHandler(dropHandler);
		}

	}

}
