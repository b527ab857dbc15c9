/*
 * Binds Sequence models into the base_sequence_view cell layout. A tap on a cell opens the
 * sequence. The category type picks a binder that shows a preview image, a text post, a poll icon,
 * a play icon with an optional autoplaying video texture, or a placeholder. Every bind first hides
 * each optional child, so a reused cell shows only what the new sequence needs. Preview images are
 * chosen by width against the screen width, with a cap off Wi-Fi, and the static pattern drawable
 * and screen width are built once and shared by all calls.
 */
package com.daltaro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltaro.UIFactory;
import com.daltaro.VictoriousApp;
import com.daltaro.AppUtils;
import com.daltaro.fragments.ShowcaseSOSFragment;
import com.daltaro.gtchannel.R;
import com.daltaro.model.Asset;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Node;
import com.daltaro.model.Preview;
import com.daltaro.model.PreviewAsset;
import com.daltaro.model.Sequence;
import com.daltaro.model.StreamContentType;
import com.daltaro.model.Tracking;
import com.daltaro.model.Type;
import com.daltaro.net.Requests;
import com.daltaro.view.FramePanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sileria.android.Resource;
import com.sileria.android.Tools;
import com.sileria.util.Utils;

import java.nio.IntBuffer;
import java.util.Collections;
import java.util.List;

public class SequenceViewBinder
{
	/**
	 * Screen width in pixels, read once at class load; it is the default target width for preview
	 * selection and height scaling.
	 */
	private static int screenWidth;
	private static BitmapDrawable patternDrawable;

	/**
	 * Runs once when the class loads, so the context provider and the resource helper must be
	 * ready before any member is used. The tint is a solid fill of the app background colour,
	 * sized like the pattern so the pixel-by-pixel blend lines up.
	 */
	static
	{
		Bitmap pattern = Resource.getBitmap(R.drawable.pat_geometric_01);
		Bitmap tint = Bitmap.createBitmap(pattern.getWidth(), pattern.getHeight(), Bitmap.Config.ARGB_8888);
		tint.eraseColor(UIFactory.backgroundColor);
		pattern = blendBitmaps(pattern, tint);
		// Each inflated sequence view gets its own copy of this drawable, sharing its bitmap.
		patternDrawable = new BitmapDrawable(pattern);
		// Repeat tiling lets the small pattern fill a cell of any size.
		patternDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		patternDrawable.setDither(false);

		Context ctx = com.daltaro.ContextProvider.getInstance().getContext();
		Tools tools = new Tools(ctx);
		screenWidth = tools.width();
	}

	// Color-dodge style blend of a single channel.
	private static int blendChannel(int topVal, int topAlpha)
	{
		// topAlpha holds the lower bitmap's channel value, not an alpha. A value of 255 gives 255;
		// otherwise the result is topVal times 256 over (255 minus it), capped at 255. For
		// example, top 100 over 128 gives 25600 / 127 = 201, and over 0 it stays 100.
		float fta = topAlpha;
		return (int) (fta != 255 ? Math.min(255f, ((long) topVal << 8) / (255f - fta)) : fta);
	}

	/**
	 * Starts square and scales to the chosen preview's aspect ratio only when that preview is not
	 * taller than wide, or when squareBias is set, so a portrait preview stays square otherwise.
	 * Example: a 1280x720 preview at width 1080 gives 720 * 1080 / 1280 = 607 after integer
	 * truncation. With no preview, the height equals the width.
	 */
	public static int scaleHeight(Sequence cp, int width, boolean squareBias)
	{
		int height = width;
		PreviewAsset pa = selectPreviewAsset(cp);
		if (pa != null)
		{
			if (pa.getHeight() <= pa.getWidth() || squareBias)
			{
				height = pa.getHeight() * width / pa.getWidth();
			}
		}
		return height;
	}

	public static int scaleHeight(Sequence cp, boolean squareBias)
	{
		return scaleHeight(cp, screenWidth, squareBias);
	}

	/**
	 * Works on copies and writes the result into the mutable copy of bottom. Every output pixel is
	 * opaque, because the alpha of both inputs is dropped. top must hold at least as many pixels
	 * as bottom, or reading tb runs past its end.
	 */
	private static Bitmap blendBitmaps(Bitmap bottom, Bitmap top)
	{
		bottom = bottom.copy(Bitmap.Config.ARGB_8888, true);
		top = top.copy(Bitmap.Config.ARGB_8888, false);
		IntBuffer bb = IntBuffer.allocate(bottom.getWidth() * bottom.getHeight());
		bottom.copyPixelsToBuffer(bb);
		bb.rewind();
		IntBuffer tb = IntBuffer.allocate(top.getWidth() * top.getHeight());
		top.copyPixelsToBuffer(tb);
		tb.rewind();
		IntBuffer sb = IntBuffer.allocate(bottom.getWidth() * bottom.getHeight());
		sb.rewind();
		while (sb.position() < sb.limit())
		{
			int tPixel = tb.get();
			int bPixel = bb.get();
			int tR = Color.red(tPixel);
			int tG = Color.green(tPixel);
			int tB = Color.blue(tPixel);
			int bR = Color.red(bPixel);
			int bG = Color.green(bPixel);
			int bB = Color.blue(bPixel);
			int rR = blendChannel(tR, bR);
			int rG = blendChannel(tG, bG);
			int rB = blendChannel(tB, bB);
			int result = Color.argb(0xFF, rR, rG, rB);
			sb.put(result);
		}
		sb.rewind();
		bottom.copyPixelsFromBuffer(sb);
		return bottom;
	}

	/**
	 * Returns the shared instance; a view background should use a new drawable from its constant
	 * state, as inflateSequenceView does.
	 */
	public static Drawable getPatternDrawable()
	{
		return patternDrawable;
	}

	public static View findSequenceRoot(View parent)
	{
		return parent.findViewById(R.id.base_sequence_view_root);
	}

	/**
	 * cp is not read here, which is why addBlankSequenceView can pass null. The view is returned
	 * unattached, and the caller attaches it.
	 */
	public static View inflateSequenceView(ViewGroup container, Sequence cp)
	{
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View v = inflater.inflate(R.layout.base_sequence_view, container, false);
		// A drawable keeps one set of bounds and one callback, so sharing one instance across
		// views would make them fight over that state.
		v.setBackground(getPatternDrawable().getConstantState().newDrawable());
		return v;
	}

	/**
	 * Binds before attaching, so the cell joins the container already filled.
	 */
	public static View addSequenceView(ViewGroup container, Sequence cp, SequenceViewOptions svbh)
	{
		View cellRoot = inflateSequenceView(container, cp);
		bindSequence(cellRoot, cp, svbh);
		container.addView(cellRoot);
		return cellRoot;
	}

	public static PreviewAsset selectPreviewAsset(Sequence cp)
	{
		NetworkInfo nwi = AppUtils.getActiveNetworkInfo();
		return selectPreviewAsset(cp, screenWidth, nwi);
	}

	// Picks the first preview at least as wide as requested; off Wi-Fi the width is capped at 640.
	public static PreviewAsset selectPreviewAsset(Sequence cp, int ideal, NetworkInfo nwi)
	{
		// Null network info and a connected non-Wi-Fi network both count as off Wi-Fi.
		boolean isWiFi = (nwi != null && nwi.isConnected() && nwi.getType() == android.net.ConnectivityManager.TYPE_WIFI);

		if ((!isWiFi) && (ideal > 640))
		{
			ideal = 640;
		}
		PreviewAsset selected = null;
		Preview p = cp.getPreview();
		if (p != null)
		{
			List<PreviewAsset> pas = p.getAssets();
			if (!Utils.isEmpty(pas))
			{
				// Sorts the list getAssets returned in place, in the comparator's width order.
				Collections.sort(pas, PreviewAsset.sWidthSortComparator);
				for (int i = 0; i < pas.size(); ++i)
				{
					selected = pas.get(i);
					if (selected.getWidth() >= ideal)
					{
						// Off Wi-Fi, a match of 640 or wider is traded for the previous entry when
						// there is one. With widths 320, 640 and 1280 in that order and an ideal
						// of 1080, the cap lowers the ideal to 640, 640 matches at index 1, and
						// 320 is returned.
						if ((!isWiFi) && (selected.getWidth() >= 640))
						{
							if (i > 0)
							{
								selected = pas.get(i - 1);
							}
						}
						return selected;
					}
				}
				// No entry is wide enough, so the last one is used.
				return pas.get(pas.size() - 1);
			}
		}
		// Only reached with no preview or an empty asset list, so this is null.
		return selected;
	}

	/**
	 * A background image URL takes precedence over the background colour, and an invalid colour
	 * falls back to the app background colour. Text is laid over the image only when the preview
	 * carries data.
	 */
	private static void bindPreviewImage(View v, Preview preview)
	{
		ImageView iv = (ImageView) v.findViewById(R.id.sequence_image1);
		iv.setVisibility(View.VISIBLE);
		iv.setImageDrawable(null);
		String backgroundImage = preview.getBackgroundImage();
		if (!AppUtils.isEmpty(backgroundImage))
		{
			ImageLoader.getInstance().displayImage(backgroundImage, iv);
		}
		else
		{
			try
			{
				iv.setBackgroundColor(preview.getBackgroundColor());
			}
			catch (Asset.InvalidColorException exp)
			{
				iv.setBackgroundColor(UIFactory.backgroundColor);
			}
		}
		String text = preview.getData();
		if (text != null)
		{
			SequenceViewBinder.bindTextView(v, text);
		}
	}

	/**
	 * Loads the image from the first node, then binds the first asset's data as text.
	 */
	private static void bindSequenceImage(View v, Sequence cp)
	{
		ImageView iv = (ImageView) v.findViewById(R.id.sequence_image1);
		iv.setVisibility(View.VISIBLE);
		iv.setImageDrawable(null);
		loadSequenceImage(iv, cp);
		bindTextPost(v, cp);
	}

	public static void bindSequence(View parent, Sequence cp, SequenceViewOptions svbh)
	{
		// Clears children that an earlier bind of this reused cell left visible.
		hideSequenceViews(parent);
		// A tap opens the sequence; the text takes its own taps (it is long-clickable), so it opens it too.
		View.OnClickListener open = view -> openSequence((Activity) view.getContext(), cp);
		// The listener casts the view's context to Activity, so the cell must be inflated with an
		// activity context.
		parent.setOnClickListener(open);
		parent.findViewById(R.id.sequence_text1).setOnClickListener(open);
		// Any value not listed falls to the preview type: a TEXT preview is bound as text, and
		// anything else takes the placeholder path.
		int cf = cp.getCategoryType();
		switch (cf)
		{
			case 3:
			{
				bindPollIcon(parent, cp, svbh);
				break;
			}
			case 2:
			case 4:
			case 5:
			case 7:
			{
				bindMissingPreview(parent, cp, svbh);
				break;
			}
			case 8:
			{
				bindSequenceImage(parent, cp);
				break;
			}
			case 0:
			case 1:
			{
				bindVideoSequence(parent, cp, svbh);
				break;
			}
			default:
			{
				Preview p = cp.getPreview();
				if (p != null && p.getType() == Type.TEXT)
				{
					bindPreviewImage(parent, p);
				}
				else
				{
					bindMissingPreview(parent, cp, svbh);
				}
				break;
			}
		}
	}

	/**
	 * v must be the FramePanel root, because it is cast to register the layout listener. Once the
	 * plain text is set, the spannable from createSpannable gets a white background over its full
	 * length and styled web links, then replaces the text.
	 */
	private static void bindTextView(View v, String text)
	{
		TextView tv = (TextView) v.findViewById(R.id.sequence_text1);
		tv.setVisibility(View.VISIBLE);
		tv.setTypeface(UIFactory.getTypeface(UIFactory.textPostFont));
		((FramePanel) v).setLayoutListener(new TextLayoutListener(v, tv));
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setText(text);
		SpannableString ss = UIFactory.createSpannable((Activity) v.getContext(), tv);
		ss.setSpan(new BackgroundColorSpan(Color.WHITE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Linkify.addLinks(ss, Linkify.WEB_URLS);
		UIFactory.applyLinkStyle(ss);
		tv.setText(ss);
		// Returning true consumes the long press. Null or empty text copies an empty string.
		tv.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				String copyText = "";
				if (!AppUtils.isEmpty(text))
				{
					// Html.fromHtml turns <br> tags into newlines as it strips the HTML, so copied
					// text keeps its line breaks.
					copyText = Html.fromHtml(text).toString();
				}
				AppUtils.copyToClipboard(copyText);
				return true;
			}
		});
	}

	/**
	 * Adds a patterned cell with no binding and no click handler.
	 */
	public static void addBlankSequenceView(ViewGroup container)
	{
		View master = inflateSequenceView(container, null);
		container.addView(master);
	}

	/**
	 * With two or more assets on the first node, the second asset's data is loaded as an image URL
	 * and the background is left untouched. Otherwise the first asset's background colour is used,
	 * and an invalid colour keeps the app background colour.
	 */
	private static void loadSequenceImage(ImageView iView, Sequence cp)
	{
		int color = UIFactory.backgroundColor;
		List<Node> nodes = cp.getNodes();
		if (nodes != null && nodes.size() > 0)
		{
			// A missing or empty node list leaves the background colour.
			Node node = nodes.get(0);
			if (node != null)
			{
				List<Asset> assets = node.getAssets();
				if (assets != null)
				{
					if (assets.size() > 1)
					{
						Asset asset = assets.get(1);
						String url = asset.getData();
						ImageLoader.getInstance().displayImage(url, iView);
						return;
					}
					try
					{
						color = assets.get(0).getBackgroundColor();
					}
					catch (Asset.InvalidColorException exp)
					{
					}
				}
			}
		}
		iView.setBackgroundColor(color);
	}

	/**
	 * Searches inside the sequence root found under parent, so parent must contain a
	 * base_sequence_view root.
	 */
	public static ImageView findSequenceImage(View parent)
	{
		return (ImageView) findSequenceRoot(parent).findViewById(R.id.sequence_image1);
	}

	/**
	 * Category 6 with stream content opens a stream fragment by id and name, and everything else
	 * opens the general sequence screen. The cell-click ping is sent in both cases, after
	 * navigation starts.
	 */
	private static void openSequence(Activity activity, Sequence cp)
	{
		if (cp.getCategoryType() == 6 && cp.getStreamContentType() == StreamContentType.stream)
		{
			ShowcaseSOSFragment stream = ShowcaseSOSFragment.createAndPrepareFragment(cp.getId(), cp.getName());
			AppUtils.showFragment(activity, stream);
		}
		else
		{
			AppUtils.showSequence(activity, cp, null);
		}
		trackCellClick(cp);
	}

	/**
	 * Needs a first node with at least one asset; otherwise the text view stays hidden from
	 * hideSequenceViews.
	 */
	private static void bindTextPost(View v, Sequence cp)
	{
		List<Node> nodes = cp.getNodes();
		if (nodes != null && nodes.size() > 0)
		{
			Node n = nodes.get(0);
			List<Asset> assets = n.getAssets();
			if (assets != null && assets.size() > 0)
			{
				if (VictoriousApp.isDebug())
				{
					com.b.a.a_2.a("Load text post sequence ID = " + cp.getId());
				}
				Asset asset = assets.get(0);
				String text = asset.getData();
				bindTextView(v, text);
			}
		}
	}

	/**
	 * The placeholder shows only when the options give a nonzero drawable and the sequence has no
	 * preview assets. In every other case it is hidden and the best-width preview is loaded, which
	 * may load nothing.
	 */
	private static void bindMissingPreview(final View v, final Sequence cp, SequenceViewOptions svbh)
	{
		ImageView missing = (ImageView) v.findViewById(R.id.sequence_missing_preview);
		missing.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) v.findViewById(R.id.sequence_image1);
		iv.setVisibility(View.VISIBLE);
		iv.setImageDrawable(null);
		if (svbh.getMissingPreviewAsset() != 0 && !hasPreviewAssets(cp))
		{
			missing.setVisibility(View.VISIBLE);
			missing.setImageResource(svbh.getMissingPreviewAsset());
		}
		else
		{
			missing.setVisibility(View.GONE);
			loadPreviewImage(iv, cp);
		}
	}

	private static void loadPreviewImage(ImageView iview, Sequence cp)
	{
		PreviewAsset pa = selectPreviewAsset(cp);
		if (pa != null && pa.getImageUrl() != null)
		{
			ImageLoader.getInstance().displayImage(pa.getImageUrl(), iview);
		}
	}

	private static boolean hasPreviewAssets(Sequence cp)
	{
		Preview p = cp.getPreview();
		return p != null && !AppUtils.isEmpty(p.getAssets());
	}

	/**
	 * These six children are the ones the binders turn on, so hiding all of them resets the cell.
	 */
	private static void hideSequenceViews(View v)
	{
		v.findViewById(R.id.sequence_image1).setVisibility(View.GONE);
		v.findViewById(R.id.sequence_missing_preview).setVisibility(View.GONE);
		v.findViewById(R.id.sequence_poll_icon).setVisibility(View.GONE);
		v.findViewById(R.id.sequence_text1).setVisibility(View.GONE);
		v.findViewById(R.id.sequence_play_icon).setVisibility(View.GONE);
		v.findViewById(R.id.sequence_texture_view).setVisibility(View.GONE);
	}

	/**
	 * One holder per cell is kept as a view tag keyed by the video layout id. The first bind
	 * creates it for the sequence and registers it for attach and detach events. Later binds make
	 * the texture invisible, keeping its space, and rebind the holder.
	 */
	private static void bindVideoTexture(final View v, final Sequence cp)
	{
		TextureView tView = (TextureView) v.findViewById(R.id.sequence_texture_view);
		VideoTextureHolder vth = (VideoTextureHolder) v.getTag(R.layout.base_sequence_view_video);
		if (vth == null)
		{
			vth = new VideoTextureHolder(tView, cp);
			v.setTag(R.layout.base_sequence_view_video, vth);
			v.addOnAttachStateChangeListener(vth);
		}
		else
		{
			tView.setVisibility(View.INVISIBLE);
			vth.bind(cp);
		}
		tView.requestLayout();
	}

	/**
	 * Loads the preview image and overlays the poll icon, sized square from the options.
	 */
	private static void bindPollIcon(View parent, Sequence cp, SequenceViewOptions svbh)
	{
		ImageView iv = (ImageView) parent.findViewById(R.id.sequence_image1);
		iv.setVisibility(View.VISIBLE);
		iv.setImageDrawable(null);
		loadPreviewImage(iv, cp);
		iv = (ImageView) parent.findViewById(R.id.sequence_poll_icon);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(ComponentFacade.getPollOrIconId());
		ViewGroup.LayoutParams p = iv.getLayoutParams();
		p.width = svbh.getPollIconSize();
		p.height = svbh.getPollIconSize();
		iv.setLayoutParams(p);
	}

	/**
	 * Sends nothing when the sequence has no tracking data or no cell-click list.
	 */
	private static void trackCellClick(Sequence sequence)
	{
		Tracking tracking = sequence.getTracking();
		if (tracking != null)
		{
			List<String> cellClickTracking = tracking.getCellClick();
			if (cellClickTracking != null)
			{
				Requests.sendTrackingPingWithStreamId(cellClickTracking, sequence.getStreamId());
			}
		}
	}

	/**
	 * GIF-style sequences get no play icon. The texture is shown and bound only when the options
	 * allow autoplay and the first asset requests it.
	 */
	private static void bindVideoSequence(View v, Sequence cp, SequenceViewOptions svbh)
	{
		ImageView iv = (ImageView) v.findViewById(R.id.sequence_image1);
		iv.setVisibility(View.VISIBLE);
		iv.setImageDrawable(null);
		loadPreviewImage(iv, cp);
		iv = (ImageView) v.findViewById(R.id.sequence_play_icon);
		if (cp.isGifStyle())
		{
			iv.setVisibility(View.GONE);
		}
		else
		{
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(ComponentFacade.getPlayVideoIconId());
			ViewGroup.LayoutParams p = iv.getLayoutParams();
			p.width = svbh.getPlayIconSize();
			p.height = svbh.getPlayIconSize();
			iv.setLayoutParams(p);
		}
		if (!svbh.forceDisableAutoPlay() && shouldAutoPlay(cp))
		{
			v.findViewById(R.id.sequence_texture_view).setVisibility(View.VISIBLE);
			bindVideoTexture(v, cp);
		}
		else
		{
			v.findViewById(R.id.sequence_texture_view).setVisibility(View.GONE);
		}
	}

	/**
	 * True only when the sequence has assets and the first one has its stream autoplay flag set.
	 */
	private static boolean shouldAutoPlay(Sequence cp)
	{
		List<Asset> assets = AppUtils.getSequenceAssets(cp);
		return !AppUtils.isEmpty(assets) && assets.get(0).getStreamAutoplay();
	}
}
