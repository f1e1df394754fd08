/*
 * Builds the gallery tab: a JTable that lays the media list out as a grid of thumbnail cells, read
 * row by row, so the cell at (row, col) shows element row * columns + col. Three shared providers
 * link the parts: the column count, the thumbnail size and the visible row range. Scrolling,
 * resizing or moving the column slider updates them. GalleryThumbnailVisibilityProvider turns the
 * visible rows into the identifiers the ThumbnailCache works on. Cache ADD events then reach
 * GalleryTableModel, which repaints the visible rows. install returns the collected destroyables
 * as the tab's Uninstaller.
 */
package com.quatetix.mscope.viewer.component.mediaset.gallery;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.AbstractObservableListProvider;
import com.quatetix.mscope.common.provider.ObservableIterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterAction;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterParameter;
import com.quatetix.mscope.viewer.component.mediaset.filter.ThumbnailFilterSortPane;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.Thumbnail;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailCache;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailCacheBuilder;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class GalleryComponent {
  public static final int MINIMUM_THUMBNAIL_SIZE = 64;
  public static final int MAXIMUM_THUMBNAIL_SIZE = 256;
  private static final int VERTICAL_GAP_SIZE = 40;
  private static final int BORDER_SIZE = 1;

  /**
   * A cell is a thumbnail plus the one-pixel border on each side, so cells range from 66 to 258
   * pixels wide.
   */
  private static final int MINIMUM_CELL_WIDTH =
      MINIMUM_THUMBNAIL_SIZE + 2 * BORDER_SIZE;
  private static final int MAXIMUM_CELL_WIDTH =
      MAXIMUM_THUMBNAIL_SIZE + 2 * BORDER_SIZE;

  private final ObservableIterableProvider<Media> mediaListProvider;
  private final ObservableProvider<ViewerMediaSet> mediaSetProvider;
  private final ModelNG<MediaSetFilterParameter> sortFilterModel;
  private final ActionSet<MediaSetFilterAction> actionSet;

  public GalleryComponent(
      ObservableIterableProvider<Media> mediaListProvider,
      ObservableProvider<ViewerMediaSet> mediaSetProvider,
      ModelNG<MediaSetFilterParameter> sortFilterModel,
      ActionSet<MediaSetFilterAction> actionSet) {
    this.mediaListProvider = mediaListProvider;
    this.mediaSetProvider = mediaSetProvider;
    this.sortFilterModel = sortFilterModel;
    this.actionSet = actionSet;
  }

  /**
   * Creates the providers, cache, table, renderer, scroll pane, side buttons and column slider,
   * and adds them as the main tab "gallery". The returned object is the DestroyableSupport that
   * received the providers, cache, table model and tab registration.
   */
  @SuppressWarnings("NullableProblems")
  public Uninstaller install(final ApplicationContext context) {
    DestroyableSupport destroyables = new DestroyableSupport();

    // Column count, starting at one column until the first resize computes a real range.
    final SettableObservableProvider<Integer> columnProvider =
        destroyables.d(new SettableObservableProviderImpl<>(1));
    final SettableObservableProvider<Integer> thumbnailSizeProvider =
        destroyables.d(new SettableObservableProviderImpl<>(MINIMUM_THUMBNAIL_SIZE));
    // Visible row range as (first row, last row). The starting value (-1, -1) makes the visibility
    // provider report no visible thumbnails until a scroll or resize sets a real range.
    final SettableObservableProvider<Tuple2<Integer, Integer>> visibleRowsProvider =
        destroyables.d(new SettableObservableProviderImpl<>(new Tuple2<>(-1, -1)));

    // The cache takes its identifiers from the visibility provider built on the same three
    // providers, so only the thumbnails in the visible rows are its working set.
    final ThumbnailCache cache =
        destroyables.d(
            new ThumbnailCacheBuilder(context.getMediaSetProvider())
                .build(
                    MAXIMUM_THUMBNAIL_SIZE,
                    destroyables.d(new GalleryThumbnailVisibilityProvider(
                        mediaListProvider, visibleRowsProvider, columnProvider)),
                    FailureHandler.NO_FAILURE_HANDLER,
                    context.getDefaultDownloadExecutor(),
                    context.getDefaultWorkhorseExecutor()));

    final JTable table = new JTable();

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setModel(
        destroyables.d(
            new GalleryTableModel(mediaListProvider, columnProvider, visibleRowsProvider, cache)));
    table.setDragEnabled(false);
    table.setCellSelectionEnabled(true);
    table.setColumnSelectionAllowed(true);
    table.setRowSelectionAllowed(true);
    // Each row is one thumbnail tall plus a 40-pixel gap for the title and spacing, e.g. 64 + 40 =
    // 104 at the starting size.
    table.setRowHeight(thumbnailSizeProvider.getValue() + VERTICAL_GAP_SIZE);
    table.setOpaque(false);
    table.setShowGrid(false);

    thumbnailSizeProvider.addObserver(
        new ProviderObserver<Integer>() {
          @Override
          public void observableUpdate(ObservableProvider<Integer> observable, Integer parameter) {
            table.setRowHeight(parameter + VERTICAL_GAP_SIZE);
          }
        });

    table.addMouseListener(
        new MouseAdapter() {
          @Override
          public void mouseClicked(MouseEvent e) {
            // Only a double click opens media. Its index uses the same row-major layout as the
            // model, e.g. row 2, col 1 with 4 columns gives element 9.
            if (e.getClickCount() == 2) {
              Point point = e.getPoint();
              @SuppressWarnings("LocalCanBeFinal")
              int row = table.rowAtPoint(point);
              @SuppressWarnings("LocalCanBeFinal")
              int col = table.columnAtPoint(point);
              Media media =
                  mediaListProvider.getElement(
                      (row * columnProvider.getValue()) + col, Media.NO_MEDIA);

              // Clicking an empty cell after the last item gives the NO_MEDIA default and does
              // nothing.
              if (media != Media.NO_MEDIA) {
                // First switches the image display to the clicked media by its global identifier,
                // then brings the viewer tab to the front.
                context
                    .getAction(ImageDisplayAction.SWITCH_MEDIA_BY_IDENTIFIER_ACTION)
                    .execute(media.getMediaReference().getGlobalMediaIdentifier(), "user");
                context.getAction(ViewerAction.SWITCH_TO_VIEWER_TAB_ACTION).execute("user");
              }
            }
          }
        });

    // Reuses one label/panel set for every cell, as Swing renderers usually do. Each call only
    // resets the icon, size and title before returning the shared panel.
    final TableCellRenderer renderer =
        new DefaultTableCellRenderer() {
          private final JLabel iconLabel = new JLabel();
          private final JLabel titleLabel = new JLabel();
          private final JPanel panel = new JPanel();
          private final JLabel empty = new JLabel();

          {
            iconLabel.setVerticalAlignment(SwingConstants.CENTER);
            iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            iconLabel.setAlignmentX(.5f);
            iconLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY, BORDER_SIZE));

            titleLabel.setVerticalAlignment(SwingConstants.CENTER);
            titleLabel.setAlignmentX(.5f);
            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);

            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
            panel.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));
            panel.setOpaque(false);

            panel.add(iconLabel, BorderLayout.CENTER);
            panel.add(Box.createVerticalStrut(3));
            panel.add(titleLabel, BorderLayout.SOUTH);
          }

          @Override
          @SuppressWarnings("rawtypes, unchecked")
          public Component getTableCellRendererComponent(
              JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Only getValueAt builds pairs, and only for non-null media. A pair therefore always
            // holds a Media and the cache result, which may be null if the thumbnail is not loaded
            // yet.
            if (value instanceof Tuple2) {
              Thumbnail thumbnail = (Thumbnail) ((Tuple2) value)._2;
              Media media = (Media) ((Tuple2) value)._1;
              BufferedImage image = thumbnail != null ? thumbnail.getImage() : null;

              if (image != null) {
                int thumbnailSize = thumbnailSizeProvider.getValue();
                // The cache builds thumbnails at up to 256 pixels. Images larger than the current
                // size are scaled down on each paint; smaller ones are shown as they are.
                if (image.getWidth() > thumbnailSize || image.getHeight() > thumbnailSize) {
                  image = PainterUtil.scaleDown(thumbnailSize, thumbnailSize, image);
                }

                iconLabel.setIcon(new ImageIcon(image));
              } else {
                iconLabel.setIcon(null);
              }

              // Fixes the icon label to a square of the current size even when there is no image,
              // so cells with missing thumbnails keep the same layout.
              SwingUtils.setAllSizes(
                  iconLabel,
                  thumbnailSizeProvider.getValue(),
                  thumbnailSizeProvider.getValue());

              titleLabel.setText(media.getTitle());

              return panel;
            } else {
              // Null values, meaning cells after the last item in the final row, render as an
              // empty label.
              return empty;
            }
          }
        };

    // The model reports GlobalMediaIdentifier as its column class. JTable walks up from that class
    // to the Object entry, so the Object registration is the one that renders the cells.
    table.setDefaultRenderer(Object.class, renderer);
    table.setDefaultRenderer(Tuple2.class, renderer);

    JScrollPane scrollPane = new JScrollPane(table);

    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // The vertical bar is always shown, so its appearing or disappearing never changes the table
    // width and forces a new column range.
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane
        .getVerticalScrollBar()
        .addAdjustmentListener(
            new AdjustmentListener() {
              @Override
              public void adjustmentValueChanged(AdjustmentEvent e) {
                // Every scroll recomputes the visible row range. That drives which thumbnails the
                // cache loads and which rows get repainted.
                updateVisibleRows(visibleRowsProvider, table, e.getValue());
              }
            });

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(scrollPane, BorderLayout.CENTER);

    JPanel sidePanel = new JPanel(new BorderLayout());

    sidePanel.add(
        new ThumbnailFilterSortPane(mediaSetProvider, sortFilterModel, actionSet),
        BorderLayout.NORTH);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));

    JButton pageUp = new JButton("Page Up");

    pageUp.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            JScrollBar sb = scrollPane.getVerticalScrollBar();
            // Moves up by one viewport height and rounds up to a row boundary, clamped at 0. E.g.
            // value 1000, view height 500, row height 200: ceil(500 / 200) = 3, so the new value
            // is 600.
            int newPos =
                Math.max(
                    ((int) Math.ceil((sb.getValue() - table.getVisibleRect().getHeight())
                            / table.getRowHeight()))
                        * table.getRowHeight(),
                    0);

            sb.setValue(newPos);
          }
        });

    buttonPanel.add(pageUp);

    JButton pageDown = new JButton("Page Down");

    pageDown.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            JScrollBar sb = scrollPane.getVerticalScrollBar();
            // Moves down by one viewport height and rounds down to a row boundary. E.g. value
            // 1000, view height 500, row height 200: floor(1500 / 200) = 7, so 1400. The scroll
            // bar's own range limits the top end.
            int newPos =
                ((int) Math.floor((sb.getValue() + table.getVisibleRect().getHeight())
                        / table.getRowHeight()))
                    * table.getRowHeight();

            sb.setValue(newPos);
          }
        });

    buttonPanel.add(pageDown);

    sidePanel.add(buttonPanel, BorderLayout.SOUTH);
    panel.add(sidePanel, BorderLayout.EAST);

    // Before layout the table width is 0, so the slider starts with a 1..1 range. componentResized
    // sets the real range once the table gets a size.
    final JSlider slider =
        new JSlider(
            Math.max((int) Math.floor(table.getWidth() / MAXIMUM_CELL_WIDTH), 1),
            Math.max((int) Math.floor(table.getWidth() / MINIMUM_CELL_WIDTH), 1),
            Math.max((int) Math.floor(table.getWidth() / MAXIMUM_CELL_WIDTH), 1));

    slider.setMajorTickSpacing(1);
    slider.setMinorTickSpacing(0);
    slider.setSnapToTicks(true);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);
    slider.addChangeListener(
        new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent e) {
            int colCount = slider.getValue();

            // The equality check stops the second pass when componentResized calls slider.setValue
            // with a count already stored in columnProvider.
            if (columnProvider.getValue() != colCount) {
              columnProvider.setValue(colCount);
              // The model only fires row insert, delete and update events, so the table's columns
              // are rebuilt here after the column count changes.
              table.createDefaultColumnsFromModel();
              readjust(visibleRowsProvider, thumbnailSizeProvider, scrollPane, table, slider);
            }
          }
        });

    panel.add(slider, BorderLayout.SOUTH);

    table.addComponentListener(
        new ComponentListener() {
          @Override
          public void componentResized(ComponentEvent e) {
            // The fewest columns is the number of maximum-width cells that fit, and the most is
            // the number of minimum-width cells. E.g. width 1000 gives floor(1000 / 258) = 3 to
            // floor(1000 / 66) = 15. Both are at least 1.
            int minCols = Math.max((int) Math.floor(table.getWidth() / MAXIMUM_CELL_WIDTH), 1);
            int maxCols = Math.max((int) Math.floor(table.getWidth() / MINIMUM_CELL_WIDTH), 1);
            slider.setMinimum(minCols);
            slider.setMaximum(maxCols);

            // Keeps the user's column choice when the new range allows it, otherwise clamps it to
            // the nearest end.
            int colCount = MathUtils.constrain(columnProvider.getValue(), minCols, maxCols);

            columnProvider.setValue(colCount);
            slider.setValue(colCount);
            table.createDefaultColumnsFromModel();
            readjust(visibleRowsProvider, thumbnailSizeProvider, scrollPane, table, slider);
          }

          @Override
          public void componentMoved(ComponentEvent e) {
          }

          @Override
          public void componentShown(ComponentEvent e) {
          }

          @Override
          public void componentHidden(ComponentEvent e) {
          }
        });

    panel.setName(TranslationUtil.getMessage("tab.gallery.title"));
    destroyables.u(context.addMainTab("gallery", panel));

    return destroyables;
  }

  /**
   * Refreshes the visible rows for the current scroll position, then fits the thumbnail size to
   * the width per column. That size feeds the row height observer and the renderer.
   */
  private static void readjust(
      SettableProvider<Tuple2<Integer, Integer>> visibleRowsProvider,
      SettableProvider<Integer> thumbnailSizeProvider,
      JScrollPane scrollPane,
      JTable table,
      JSlider slider) {
    updateVisibleRows(visibleRowsProvider, table, scrollPane.getVerticalScrollBar().getValue());
    // Width per column is clamped to the cell range, then 4 is subtracted. E.g. width 1000 and 4
    // columns: 250 gives size 246. With 3 columns, 333 is clamped to 258, giving 254.
    thumbnailSizeProvider.setValue(
        MathUtils.constrain(
                (int) ((double) table.getWidth() / slider.getValue()),
                MINIMUM_CELL_WIDTH,
                MAXIMUM_CELL_WIDTH)
            - 4);
  }

  private static void updateVisibleRows(
      SettableProvider<Tuple2<Integer, Integer>> visibleRowsProvider,
      JTable table,
      int scrollBarValue) {
    Tuple2<Integer, Integer> old = visibleRowsProvider.getValue();
    // The first visible row is the one containing the scroll offset. The last row covers the
    // bottom edge of the viewport. E.g. offset 450, view height 500, row height 200: rows 2 to
    // ceil(950 / 200) - 1 = 4.
    int rowStart = (int) Math.floor((double) scrollBarValue / table.getRowHeight());
    // The max with rowStart keeps the range non-empty, with end >= start, even when the visible
    // height is 0.
    int rowEnd =
        Math.max(
            (int) Math.ceil((scrollBarValue + table.getVisibleRect().getHeight()) / table.getRowHeight())
                - 1,
            rowStart);

    // Only a changed range is published, so small scrolls inside the same rows do not make the
    // cache or the table do more work.
    if (old._1 != rowStart || old._2 != rowEnd) {
      visibleRowsProvider.setValue(new Tuple2<>(rowStart, rowEnd));
    }
  }

  /**
   * Table model that presents the flat media list as a grid. It derives the row count from the
   * element count and the column count, and turns list, column and cache changes into
   * TableModelEvents for its listeners.
   */
  private static class GalleryTableModel implements TableModel, Destroyable {
    private final ObservableIterableProvider<Media> mediaSetModel;
    private final ObservableProvider<Integer> columnProvider;
    private final ThumbnailCache cache;
    /**
     * A copy-on-write list lets listeners be added or removed while tableChanged is iterating over
     * them.
     */
    private final List<TableModelListener> listeners = new CopyOnWriteArrayList<>();
    private final Provider<Tuple2<Integer, Integer>> visibleRowsProvider;
    /**
     * rowCount and columnCount are cached by resized(). The getters and getValueAt read these
     * stored values rather than asking the providers.
     */
    private volatile int rowCount;
    private volatile int columnCount;

    private GalleryTableModel(
        ObservableIterableProvider<Media> mediaSetModel,
        ObservableProvider<Integer> columnProvider,
        Provider<Tuple2<Integer, Integer>> visibleRowsProvider,
        ThumbnailCache cache) {
      this.mediaSetModel = mediaSetModel;
      this.columnProvider = columnProvider;
      this.visibleRowsProvider = visibleRowsProvider;
      this.cache = cache;

      // The observer fields are declared below, but Java runs field initializers before the
      // constructor body, so these registrations never receive null.
      mediaSetModel.addObserver(modelObserver);
      columnProvider.addObserver(columnObserver);
      cache.addCacheListener(cacheListener);

      // Computes the first row count and tells any listeners before the table starts asking for
      // values.
      resized();
    }

    @Override
    public void destroy() {
      // Each observer is removed and then its field cleared. That is why these fields are not
      // final. After this, a late cache event finds a null runnable and does nothing.
      mediaSetModel.removeObserver(modelObserver);
      modelObserver = null;
      columnProvider.removeObserver(columnObserver);
      columnObserver = null;
      cache.removeCacheListener(cacheListener);
      cacheListener = null;
      modifiedRunnable = null;
    }

    @Override
    public int getRowCount() {
      return rowCount;
    }

    @Override
    public int getColumnCount() {
      return columnCount;
    }

    @Override
    public String getColumnName(int columnIndex) {
      return "";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      return GlobalMediaIdentifier.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Uses the cached column count so it agrees with getRowCount. Indices past the end of the
      // list give null, which renders as an empty cell.
      Media media = mediaSetModel.getElement((rowIndex * getColumnCount()) + columnIndex, null);

      // The thumbnail is looked up on every call. Until the cache holds it the pair carries a null
      // thumbnail, and the later ADD event causes a repaint.
      return media != null
          ? new Tuple2<>(media, cache.get(media.getMediaReference().getGlobalMediaIdentifier()))
          : null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
      listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
      listeners.remove(l);
    }

    private void tableChanged(TableModelEvent event) {
      for (TableModelListener listener : listeners) {
        listener.tableChanged(event);
      }
    }

    private void resized() {
      int oldRowCount = rowCount;
      columnCount = columnProvider.getValue();
      // Rows are the element count divided by columns, rounded up. E.g. 10 items in 3 columns give
      // 4 rows.
      rowCount = (int) Math.ceil((double) mediaSetModel.getElementCount() / columnCount);

      // Only the difference in rows is reported. E.g. going from 4 rows to 2 sends a DELETE for
      // rows 2..3, and going from 0 to 4 sends an INSERT for rows 0..3.
      if (rowCount > oldRowCount) {
        tableChanged(new TableModelEvent(this, oldRowCount, rowCount - 1, -1, TableModelEvent.INSERT));
      } else if (rowCount < oldRowCount) {
        tableChanged(new TableModelEvent(this, rowCount, oldRowCount - 1, -1, TableModelEvent.DELETE));
      }

      // Existing rows may now show different media, so the visible range is repainted as well.
      modified();
    }

    /**
     * Sends an UPDATE for the visible row range only, not the whole table.
     */
    private void modified() {
      Tuple2<Integer, Integer> visibleRows = visibleRowsProvider.getValue();

      if (visibleRows._1 != null && visibleRows._2 != null) {
        tableChanged(
            new TableModelEvent(
                this, visibleRows._1, visibleRows._2, -1, TableModelEvent.UPDATE));
      }
    }

    private ProviderObserver<Iterable<Media>> modelObserver =
        new AbstractSwingProviderObserver<Iterable<Media>>() {
          @Override
          protected void swingObservableUpdate(
              ObservableProvider<Iterable<Media>> observable, Iterable<Media> parameter) {
            resized();
          }
        };

    private CacheListener<GlobalMediaIdentifier> cacheListener =
        new CacheListener<GlobalMediaIdentifier>() {
          @Override
          public void cacheChange(CacheEvent<? extends GlobalMediaIdentifier> cacheEvent) {
            // Only additions matter: a newly cached thumbnail means the visible rows must be
            // repainted to show it.
            if (cacheEvent.getType() == CacheEvent.EVENT_TYPE.ADD) {
              // Reads the field once into a local, so the null check and the use see the same
              // value even if destroy clears it at the same time.
              Runnable runnable = modifiedRunnable;

              if (runnable != null) {
                // Cache events are handed over to the Swing event thread, because modified() sends
                // table events to Swing listeners.
                SwingUtils.doOnSwingEventThread(runnable);
              }
            }
          }
        };

    private ProviderObserver<Integer> columnObserver =
        new AbstractSwingProviderObserver<Integer>() {
          @Override
          protected void swingObservableUpdate(ObservableProvider<Integer> observable, Integer parameter) {
            resized();
          }
        };

    private Runnable modifiedRunnable =
        new Runnable() {
          @Override
          public void run() {
            modified();
          }
        };
  }

  /**
   * Publishes the global identifiers of every media item in the visible rows. It recomputes the
   * list whenever the media list, the visible range or the column count changes.
   */
  private static class GalleryThumbnailVisibilityProvider
      extends AbstractObservableListProvider<GlobalMediaIdentifier> {
    private final ObservableIterableProvider<Media> mediaSetModel;
    private final ObservableProvider<Tuple2<Integer, Integer>> visibleRowsProvider;
    private final ObservableProvider<Integer> columnProvider;

    private GalleryThumbnailVisibilityProvider(
        ObservableIterableProvider<Media> mediaSetModel,
        ObservableProvider<Tuple2<Integer, Integer>> visibleRowsProvider,
        ObservableProvider<Integer> columnProvider) {
      this.mediaSetModel = mediaSetModel;
      this.visibleRowsProvider = visibleRowsProvider;
      this.columnProvider = columnProvider;

      mediaSetModel.addObserver(mediaModelObserver);
      visibleRowsProvider.addObserver(visibleRowsObserver);
      columnProvider.addObserver(columnObserver);
    }

    /**
     * Observers are removed before super.destroy(). The finally block makes sure the parent still
     * runs if a removal throws.
     */
    @Override
    public void destroy() {
      try {

        mediaSetModel.removeObserver(mediaModelObserver);
        mediaModelObserver = null;
        visibleRowsProvider.removeObserver(visibleRowsObserver);
        visibleRowsObserver = null;
        columnProvider.removeObserver(columnObserver);
        columnObserver = null;
      }
      finally {
        super.destroy();
      }
    }

    private void updateValue() {
      Tuple2<Integer, Integer> rows = visibleRowsProvider.getValue();
      int cols = columnProvider.getValue();

      // A negative first row means there is no range yet, as with the starting (-1, -1), so the
      // element list is unset instead of set empty.
      if (rows._1 < 0) {
        unsetElements();
      }
      else {
        List<GlobalMediaIdentifier> visible = new LinkedList<>();

        // Goes through every cell of the visible rows in grid order. E.g. rows 2..4 with 3 columns
        // checks elements 6 to 14. Indices past the end of the list give null and are skipped.
        for (@SuppressWarnings("LocalCanBeFinal")
        int row = rows._1; row <= rows._2; row++) {
          for (int col = 0; col < cols; col++) {
            Media media = mediaSetModel.getElement((row * cols) + col, null);
            if (media != null) {
              visible.add(media.getMediaReference().getGlobalMediaIdentifier());
            }
          }
        }

        setElementList(visible);
      }

      // Observers are notified on both branches, including when the list was unset.
      valueChanged();
    }

    /**
     * The three observers below all trigger a full recompute. None of them looks at the value it
     * is passed.
     */
    private ProviderObserver<Iterable<Media>> mediaModelObserver =
        new ProviderObserver<Iterable<Media>>() {
          @Override
          public void observableUpdate(
              ObservableProvider<Iterable<Media>> observable, Iterable<Media> parameter) {
            updateValue();
          }
        };

    private ProviderObserver<Tuple2<Integer, Integer>> visibleRowsObserver =
        new ProviderObserver<Tuple2<Integer, Integer>>() {
          @Override
          public void observableUpdate(
              ObservableProvider<Tuple2<Integer, Integer>> observable, Tuple2<Integer, Integer> parameter) {
            updateValue();
          }
        };

    private ProviderObserver<Integer> columnObserver =
        new ProviderObserver<Integer>() {
          @Override
          public void observableUpdate(ObservableProvider<Integer> observable, Integer parameter) {
            updateValue();
          }
        };
  }
}
