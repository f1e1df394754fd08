/*
 * Builds the report images sidebar panel: a scrollable two-column thumbnail table bound to the
 * images model, with a delete button on the left below it and a deselect button on the right. The
 * construction work is handed to the Swing event thread. The table model, the table, the scroll
 * pane and the deselect button are passed through a DestroyableSupport, and destroy disposes them
 * after removing all children. Thumbnails are requested through the load action each time the
 * section becomes active. A private renderer draws image values as centered icons.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.ConfirmationActionNGNoParamWrapper;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.view.DeselectOnEmptyClickScrollPane;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.DeselectButton;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.swing.SimpleTable;
import com.quatetix.mscope.commonviewer.common.view.swing.TableSelectionModel;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The report images sidebar
 */
@SuppressWarnings("serial")
class ReportSidebarContent
		extends JComponent
		implements SidebarContent, Destroyable {

	private static final int BORDER_WIDTH=3;
	/**
	 * Each cell is 140 pixels minus the border on both sides: 140 - 2*3 = 134 pixels.
	 */
	private final static int TABLE_CELL_SIZE = 140 - 2*BORDER_WIDTH;
		
	/** Destroyable support */
	private final DestroyableSupport ds=new DestroyableSupport();
	
	/** Action to load all thumbnails */
	private final ActionNGNoParam loadThumbnailsAction;
	
	/**
	 * Creates report sidebar panel
	 * 
	 * @param imagesModel model of report images, including image data
	 * @param activeElementProvider active image provider
	 * @param actionSet reports actions
	 * @param loadThumbnailsAction action loading all thumbnails
	 */
	ReportSidebarContent(ModelNG<ReportImagesParameter> imagesModel,
						 ObservableProvider<ReportImage> activeElementProvider,
						 ActionSet<ReportAction> actionSet,
						 ActionNGNoParam loadThumbnailsAction) {
		this.loadThumbnailsAction = loadThumbnailsAction;
		initScene(imagesModel, activeElementProvider, actionSet);
	}

	
	/** {@inheritDoc} */
	@Override
	public void destroy() {
		this.removeAll();
		ds.destroy();
	}

	
	/**
	 * Initializes the GUI components.
	 * @param imagesModel model of report images, including image data
	 * @param activeElementProvider active image provider
	 * @param actionSet reports actions
	 */
	private void initScene(final ModelNG<ReportImagesParameter> imagesModel, 
						   final ObservableProvider<ReportImage> activeElementProvider, 
						   final ActionSet<ReportAction> actionSet) {		
		// Swing components have to be built on the event thread, so all setup runs inside this
		// runnable.
		SwingUtils.initOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
					setLayout(new BorderLayout());

					// ds.d returns its argument, so the table model is created and handed to the
					// destroyable support in one expression. That lets the sidebar's destroy
					// dispose it along with the model observer it holds.
					TableSelectionModel model = ds.d(
							new ReportImagesTableModel(
									imagesModel, 
									activeElementProvider,
									actionSet.getAction(ReportAction.SET_ACTIVE_REPORT_IMAGE_ACTION)));
				
					// Create the analysis table view
					JTable table=ds.d(SimpleTable.createRowBasedTable(model));
					// Adds 5 pixels of vertical space between rows and no horizontal space between
					// columns.
					table.setIntercellSpacing(new Dimension(0, 5));
					// A row height of 144 holds the 140-pixel cell (134 plus a 3-pixel border on
					// each side) with 4 pixels to spare.
					table.setRowHeight(144); 

					// The preferred width is the column count times the cell size: 2 * 134 = 268
					// pixels. The preferred height is 200 pixels.
					table.setPreferredScrollableViewportSize(new Dimension(model.getColumnCount()*TABLE_CELL_SIZE, 200));
					// Registered for Object.class, so it serves every column whose class resolves
					// to Object.
					table.setDefaultRenderer(Object.class, new CellRenderer());
		
					// Clicking an empty area of the scroll pane clears the selection through the
					// model's deselectable view.
					JScrollPane analysesTableScrollPane=
							ds.d(new DeselectOnEmptyClickScrollPane(
									table, 
									model.asDeselectable()));
					analysesTableScrollPane.setHorizontalScrollBarPolicy(
							JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
					
					add(analysesTableScrollPane,BorderLayout.CENTER);
					
					// South panel for the deselect button
					JPanel bottomPanel=new JPanel(new BorderLayout());
					DeselectButton analysisDeselectButton=ds.d(new DeselectButton(
							model.asDeselectable()));
					bottomPanel.add(analysisDeselectButton, BorderLayout.EAST);
	
					// Delete button
					ToolBar toolBar=new ToolBar();
					// The delete action is wrapped so that the user confirms before the active
					// report image is deleted.
					toolBar.addButton("delete",
							new ConfirmationActionNGNoParamWrapper(
									actionSet.getAction(ReportAction.DELETE_ACTIVE_REPORT_IMAGE_ACTION)));
					bottomPanel.add(toolBar, BorderLayout.WEST);
	
					add(bottomPanel, BorderLayout.SOUTH);
			}

		});
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean hasToolbar() {
		// The delete and deselect buttons live in the panel's own bottom bar, so no separate
		// toolbar is reported.
		return false;
	}


	/** {@inheritDoc} */
	@Override
	public void setAsActive() {
		// Load all thumbnails
		loadThumbnailsAction.execute("user");
	}

	/** {@inheritDoc} */
	@Override
	public void setAsInactive() {
	}


	/** {@inheritDoc} */
	@Override
	public Component asComponent() {
		return this;
	}
	
	/**
	 * Table cell renderer
	 * 
	 */
	@SuppressWarnings("serial")
	private static class CellRenderer extends DefaultTableCellRenderer {
		
		
		private final JPanel panel = new JPanel();
		
		private final JLabel label = new JLabel();
		
		/**
		 * One panel and one label are built here and reused for every image cell. Each call only
		 * swaps the icon.
		 */
		private CellRenderer() {
			panel.setLayout(new BorderLayout());
			panel.add(label, BorderLayout.CENTER);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		/** {@inheritDoc} */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JComponent c;
			
			// Anything that is not a BufferedImage, including null and the empty string returned
			// for unknown columns, falls back to the default text rendering.
			if (value==null || !(value instanceof BufferedImage)) {
				// Return default renderer for values that are not images
				c = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			} else {
				BufferedImage img = (BufferedImage) value;
									
				label.setIcon(new ImageIcon(img));
				// The shared panel is sized to the 134-pixel cell. The image itself is not scaled
				// here.
				panel.setSize(TABLE_CELL_SIZE, TABLE_CELL_SIZE);
				
				c = panel;
			}

			// Both branches get the same 3-pixel empty border and the same selection colours, so
			// text cells and image cells look alike when selected.
			c.setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH));
			SwingUtils.setDefaultSelectedColours(c, isSelected, this);

			return c;
		}
		
	}


}
