/*
 * Sets up the table behaviour for a worklist of dictations waiting to be transcribed. It builds a
 * transcribe action, reserve, reserve-by-user, unreserve and refresh actions, and puts them into a
 * freshly built right-click menu. Every reservation path goes through one shared ItemReserver. It
 * takes the TranscriptionistWorklistItem behind a ReservationItem, wraps its dictation id in a
 * one-element list and calls the data service's workflow service. Availability checks and
 * AbstractReservationCall instances all use the same LocalTranscriptionStateTracker. The
 * constructor must create the item reserver before the actions that depend on it.
 */
package com.syrobex.twl.table;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.DefaultReservableCounter;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationCall;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities.ItemReserver;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities.ReserveForActionFactory;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveForAction;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveItemAction;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveItemByUserAction;
import com.syrobex.lib.desktoputilities.reservation.gui.UnreserveItemAction;
import com.syrobex.lib.desktoputilities.table.AbstractTableBehavior;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.table.actions.TranscribeAction;
import com.syrobex.twl.table.actions.TranscriptionistWorklistReservationAvailability;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ToTranscribePanelBehavior extends AbstractTableBehavior {

	/**
	 * Only its rendered width in the menu font is used, as extra horizontal space added to the
	 * popup's preferred width.
	 */
	private static final String POPUPMENU_PADDING = "XXXXXX";
	/**
	 * Passed, together with one of the verbs below, to every reservation action as the wording for
	 * the reserved item type.
	 */
	private static final String ITEM_TYPE_NAME = "dictation";
	private static final String TRANSCRIBE_VERB = "transcribe";
	private static final String TRANSCRIBING_VERB = "transcribing";

	private final ReservationManager mReservationManager;
	private final LocalTranscriptionStateTracker mLocalStateTracker;
	private final DefaultReservableCounter mReservableCounter;

	/**
	 * Package-private and assigned once in the constructor. The reserve, reserve-for-user and
	 * unreserve paths and the reserve-for submenu factory all share this instance.
	 */
	final ItemReserver mItemReserver;

	private final TranscribeAction mTranscribeAction;
	/**
	 * These three are assigned only in the constructor. buildRightClickPopupMenu adds the same
	 * instances to each menu it builds.
	 */
	private TableAction mReservationAction;
	private TableAction mReserveItemByUserAction;
	private TableAction mUnreserveItemAction;


	public ToTranscribePanelBehavior(ReservationManager reservationManager, LocalTranscriptionStateTracker localStateTracker,
			final TranscriptionistDataService mDataService, PreferenceNodeInterface preferences, TranscribeAction transcribeAction) {
		super();
		mReservationManager = reservationManager;
		mLocalStateTracker = localStateTracker;
		mTranscribeAction = transcribeAction;
		
		//Order really counts here as some actions need other actions to be initialized first

		this.mReservableCounter = createReservableCounter(mLocalStateTracker);
		this.mItemReserver = createItemReserver(mDataService);
		this.mReservationAction = createReservationAction();
		this.mReserveItemByUserAction = createReserveOrderByUserAction(preferences);
		this.mUnreserveItemAction = createUnreserveOrderAction();

		// Registering every action here lets updateActions(getAllActions()) in
		// buildRightClickPopupMenu update them all at once, including the refresh action that
		// never appears in the popup.
		addAction(mTranscribeAction);
		addAction(this.mReservationAction);
		addAction(this.mReserveItemByUserAction);
		addAction(this.mUnreserveItemAction);
		addAction(new RefreshAction());
	}

	@Override
	public Action getDoubleClickAction() {
		return mTranscribeAction;
	}

	/**
	 * The counter gets its own availability object over the tracker and is used only by the
	 * reserve-for submenu.
	 */
	private static DefaultReservableCounter createReservableCounter(LocalTranscriptionStateTracker localStateTracker) {
		return new DefaultReservableCounter(new TranscriptionistWorklistReservationAvailability(localStateTracker));
	}

	private TableAction createReservationAction() {
		TranscriptionReservationItemConverter itemConverter = new TranscriptionReservationItemConverter();
		TranscriptionistWorklistReservationAvailability itemAvailability =
				new TranscriptionistWorklistReservationAvailability(mLocalStateTracker);
		// The user argument is ignored. mItemReserver.reserve sends only the dictation id, without
		// naming a transcriptionist.
		ReservationCall reservationCall = new AbstractReservationCall(mLocalStateTracker) {
			@Override
			protected void reserve(ReservationItem item, ReservationUser user) throws ServiceException {
				mItemReserver.reserve(item);
			}
		};
		return new ReserveItemAction(mReservationManager, reservationCall, itemAvailability, itemConverter,
				ITEM_TYPE_NAME, TRANSCRIBING_VERB);
	}
	/**
	 * Unlike the plain reserve action, this goes through createAbstractReservationCall, so the
	 * chosen user is passed on to reserveFor.
	 */
	private TableAction createReserveOrderByUserAction(PreferenceNodeInterface preferences) {
		TranscriptionReservationItemConverter itemConverter = new TranscriptionReservationItemConverter();
		ReservationCall reservationCall = createAbstractReservationCall(mLocalStateTracker, mItemReserver);
		return new ReserveItemByUserAction(mReservationManager, reservationCall, itemConverter, preferences,
				ITEM_TYPE_NAME, TRANSCRIBING_VERB);
	}
	private TableAction createUnreserveOrderAction() {
		TranscriptionReservationItemConverter itemConverter = new TranscriptionReservationItemConverter();
		// If canUnreserve rejects the underlying item, execute returns without calling the service
		// or throwing, so nothing is unreserved. Any underlying object that is not a
		// TranscriptionistWorklistItem fails the cast with ClassCastException.
		ReservationCall reservationCall = new ReservationCall() {
			@Override
			public void execute(ReservationItem item, ReservationUser user) throws ServiceException {
				final TranscriptionistWorklistItem underlyingItem = (TranscriptionistWorklistItem) item.getUnderlyingObject();
				if (TranscriptionistWorklistItemUtils.canUnreserve(underlyingItem)) {
					mItemReserver.unreserve(item);
				}
			}
		};
		TranscriptionistWorklistReservationAvailability itemAvailability =
				new TranscriptionistWorklistReservationAvailability(mLocalStateTracker);
		// The item reserver is given both to the call above and to UnreserveItemAction directly.
		// The verb here is "transcribe" rather than "transcribing".
		return new UnreserveItemAction(mReservationManager, reservationCall, itemAvailability, mItemReserver,
				itemConverter, ITEM_TYPE_NAME, TRANSCRIBE_VERB);
	}

	/**
	 * This is static, so the anonymous reserver can reach only dataService and not the behaviour's
	 * fields. Each method casts the underlying object and sends a new single-element list holding
	 * its dictation id.
	 */
	private static ItemReserver createItemReserver(final TranscriptionistDataService dataService) {
		return new ItemReserver() {
			public void reserve(ReservationItem item) throws ServiceException {
				final TranscriptionistWorklistItem underlyingItem = (TranscriptionistWorklistItem) item.getUnderlyingObject();
				dataService.getTranscriptionistWorkflowService2().reserveForTranscription(
					Lists.newArrayList(underlyingItem.getDictationId()));
			}

			public void reserveFor(ReservationItem item, ReservationUser user) throws ServiceException {
				final TranscriptionistWorklistItem underlyingItem = (TranscriptionistWorklistItem) item.getUnderlyingObject();
				// The reservation user's underlying object must be a Transcriptionist, otherwise
				// the cast throws before anything is logged or sent.
				Transcriptionist currentTranscriptionist = (Transcriptionist)user.getUnderlyingUser();
				DebugUtilities.printTrace("Reserving the item for user "
						+ user.getPersonName().getFullName() + " [" + user.getUsername() + "]");
				dataService.getTranscriptionistWorkflowService2().reserveForTranscriptionByUser(currentTranscriptionist,
					Lists.newArrayList(underlyingItem.getDictationId()));
			}

			public void unreserve(ReservationItem item) throws ServiceException {
				final TranscriptionistWorklistItem underlyingItem = (TranscriptionistWorklistItem) item.getUnderlyingObject();

				DebugUtilities.printTrace("Unreserving item: " + underlyingItem.toString());
				// Wall-clock time is measured around the service call only, and the elapsed
				// milliseconds are logged after it returns.
				long startTime = System.currentTimeMillis();

				TranscriptionistItemId itemId = underlyingItem.getDictationId();
				dataService.getTranscriptionistWorkflowService2().unreserveForTranscription(Lists.newArrayList(itemId));

				DebugUtilities.printTrace(">> Unreserving item took: " + (System.currentTimeMillis() - startTime) + " ms");
			}
		};
	}

	@Override
	public JPopupMenu buildRightClickPopupMenu(TableActionContext actionContext) {
		// A new menu is created on every right-click, so its contents always reflect the current
		// permissions and selection.
		JPopupMenu popupMenu = new JPopupMenu() {
			@Override
			public void show(Component invoker, int x, int y) {
				// The current look and feel is reapplied to the menu and its items just before it
				// appears.
				SwingUtilities.updateComponentTreeUI(this);
				super.show(invoker, x, y);
			}

			@Override
			public Dimension getPreferredSize() {
				// For example, if the padding text measures 36 px and the default size is 150x80,
				// the menu reports 186x80. Only the width grows.
				int maxLength = getFontMetrics(getFont()).stringWidth(POPUPMENU_PADDING);
				Dimension prefSize = super.getPreferredSize();
				return new Dimension((int) prefSize.getWidth() + maxLength, (int) prefSize.getHeight());
			}
		};
		popupMenu.add(mTranscribeAction);
		addReservationSection(actionContext, popupMenu);
		// Actions are updated after the menu is assembled, covering every registered action and
		// not only those added to this menu.
		updateActions(getAllActions());
		return popupMenu;
	}

	private void addReservationSection(TableActionContext actionContext, JPopupMenu popupMenu) {
		// The separator and section appear only if the manager allows at least one kind of
		// reservation. Unreserve is added whenever the section is shown, even if only one of the
		// two permissions holds.
		if (ReservationUtilities.canReserveForOther(mReservationManager) || ReservationUtilities.canReserveItem(mReservationManager)) {
			popupMenu.addSeparator();
			if (ReservationUtilities.canReserveItem(mReservationManager)) {
				popupMenu.add(mReservationAction);
			}
			if (ReservationUtilities.canReserveForOther(mReservationManager)) {
				// The factory keeps this click's action context, so every reserve-for action it
				// builds works on the selection as it was when the menu was opened.
				final ReserveForActionFactory factory = new WorklistReserveForActionFactory(actionContext, mReservationManager, mItemReserver, mLocalStateTracker);
				// The selected rows are converted so the submenu can work with the same
				// ReservationItems that the actions use.
				final List<ReservationItem> reservationItems =
						new TranscriptionReservationItemConverter().convert(actionContext.getTableSelection().getSelectedItems());
				ReservationUtilities.addReserveForSubMenu(popupMenu, mReservationManager, mReservableCounter, factory,
						mReserveItemByUserAction, reservationItems);
			}
			popupMenu.add(mUnreserveItemAction);
		}
	}

	// Reservation call that reserves the item for the given user
	static ReservationCall createAbstractReservationCall(LocalTranscriptionStateTracker localStateTracker, final ItemReserver itemReserver) {
		// Both the reserve-by-user action and every reserve-for action built by the factory use
		// this call. reserve passes the given user through to reserveFor.
		return new AbstractReservationCall(localStateTracker) {
			@Override
			protected void reserve(ReservationItem item, ReservationUser user) throws ServiceException {
				itemReserver.reserveFor(item, user);
			}
		};
	}

	// Builds the actions reserving the selected items for another user
	static class WorklistReserveForActionFactory implements ReserveForActionFactory {

		private final TableActionContext mContext;
		private final ReservationManager mReservationManager;
		private final ItemReserver mItemReserver;
		private final LocalTranscriptionStateTracker mLocalStateTracker;

		public WorklistReserveForActionFactory(final TableActionContext context, final ReservationManager reservationManager,
				final ItemReserver itemReserver, final LocalTranscriptionStateTracker localStateTracker) {
			mContext = context;
			mReservationManager = reservationManager;
			mItemReserver = itemReserver;
			mLocalStateTracker = localStateTracker;
		}

		/**
		 * Called once per user offered in the submenu. Each call creates a new reservation call
		 * and converter, so built actions share only the reserver, tracker, manager and context.
		 */
		public Action build(final ReservationUser user) {
			final ReservationCall reservationCall = createAbstractReservationCall(mLocalStateTracker, mItemReserver);
			return new ReserveForAction(user, mReservationManager, mContext, reservationCall,	new TranscriptionReservationItemConverter(),
				ITEM_TYPE_NAME, TRANSCRIBING_VERB);
		}

	}
}
