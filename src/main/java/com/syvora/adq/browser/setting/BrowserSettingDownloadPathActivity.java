package com.syvora.adq.browser.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.browser.download.DirObject;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.dialog.EditDialog;
import com.syvora.adq.dialog.ListDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;
import com.syvora.adq.utils.XAdsFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class BrowserSettingDownloadPathActivity extends AppCompatActivity
{
	private BrowserSettingObject mBrowSetObj = null;
	
	private ListView mDirListView;
	private RelativeLayout mDirEmptyLayout;
	private TextView mEmptyTxt;
	private RelativeLayout mDirProgressLayout;
	private LinearLayout mDirPathContainerLayout;
	private RelativeLayout mDirPrevBtn;
	private HorizontalScrollView mDirPathScrollLayout;
	
	private ArrayList<DirObject> mChildDirList;
	private ArrayList<DirObject> mPathDirList;
	private BrowserSettingDownloadPathAdapter mDirAdapter;
	
	public final String HIDE_DIR_EXP = "^\\.+";
	private String mParentPath = "";
	private String mCurrentPath = "";
	
	private File mSettingDownLoadDir = null;
	
	private ListItemOnClickListener mListItemClickListener;
	private ListItemOnLongClickListener mListItemLongClickListener;
	private ConfirmDialog mConfirmDialog;
	private EditDialog mEditDialog;
	
	private final int LAYOUT_TYPE_EMPTY = 1;
	private final int LAYOUT_TYPE_PROGRESS = 2;
	private final int LAYOUT_TYPE_NORMAL = 3;
	
	public final String LEGAL_EXP = "^(\\w|\\d|[\u3131-\uD7A3]|\\-|\\s)*$";
	
	/**
	 * Yields the folder to open relative to ADQConstants.ROOT_ABSOLUTE_PATH. Non-empty paths start
	 * with "/", and an empty one means the root itself; the save button strips that leading "/"
	 * again.
	 */
	private String getAlreadyPath()
	{
		// 인텐트로 전달된 다운로드 폴더 위치를 반환하고, 없으면 기본 위치를 반환한다.
		// Returns the download folder location passed in the intent, or the default location
		String downPath, rePath;

		if(getIntent() != null)
		{
			if(getIntent().getStringExtra(ADQConstants.EXTRA_KEY_DOWN_LOCATION) != null)
			{
				// An empty extra is returned unchanged, so the picker opens at the root (home)
				// rather than at the default folder.
				if(getIntent().getStringExtra(ADQConstants.EXTRA_KEY_DOWN_LOCATION).isEmpty())
					return getIntent().getStringExtra(ADQConstants.EXTRA_KEY_DOWN_LOCATION);
				else
				{
					// The result extra has no leading slash, so it is added back here. For
					// example, "Download/a" becomes "/Download/a".
					rePath = "/" + getIntent().getStringExtra(ADQConstants.EXTRA_KEY_DOWN_LOCATION);
					return rePath;
				}
			}
			else
				downPath = ADQConstants.DEFAULT_CURRENT_PATH;
		}
		else
			downPath = ADQConstants.DEFAULT_CURRENT_PATH;

		return downPath;
	}
	
	/**
	 * Renames a direct child of the current folder. This fails if the source is missing or the
	 * target name is already taken. A download path setting inside the renamed folder follows it.
	 */
	private boolean modifyDirName(String origin, String newName)
	{
		boolean isResult = false;
		String originName = ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + origin;
		String newDirName = ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + newName;
		
		File originFile = new File(originName);
		File newFile = new File(newDirName);
		
		if(originFile.exists() && !newFile.exists())
		{
			isResult = originFile.renameTo(newFile);
		}
		
		String settingPath = "/" + mBrowSetObj.getDownloadPath();
		String originPath = mCurrentPath + "/" + origin;
		if(isResult && (settingPath.equals(originPath) || settingPath.startsWith(originPath + "/")))
		{
			mBrowSetObj.setDownloadPath((mCurrentPath + "/" + newName + settingPath.substring(originPath.length())).substring(1));
			XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
			mSettingDownLoadDir = new File(ADQConstants.ROOT_ABSOLUTE_PATH + "/" + mBrowSetObj.getDownloadPath());
		}
		
		return isResult;
	}
	
	private ArrayList<DirObject> selectChildDirList(String path)
	{
		// 특정 경로상의 리스트를 보여준다.
		// It shows a list of specific paths.
		File settingDir = new File(ADQConstants.ROOT_ABSOLUTE_PATH + path);
		
		// A path that is not an existing directory falls back to the default folder.
		if(!settingDir.isDirectory())
		{
			settingDir = new File(ADQConstants.ROOT_ABSOLUTE_PATH + ADQConstants.DEFAULT_CURRENT_PATH);
			mCurrentPath = ADQConstants.DEFAULT_CURRENT_PATH;
		}
		
		File[] files = settingDir.listFiles();
		
		ArrayList<DirObject> temp = new ArrayList<DirObject>();

		if(files != null && files.length > 0)
		{
			for(File file : files)
			{
				if(file.isDirectory() && isNotHideDirName(file.getName()))
				{
					// Strips the root prefix, so the stored path is relative and starts with "/",
					// like the other paths in this class.
					String dirPath = file.getAbsolutePath().replaceAll(ADQConstants.ROOT_ABSOLUTE_PATH, "");
					DirObject dirObj = new DirObject(file.getName(), dirPath);
					temp.add(dirObj);
				}
			}
		}

		return temp;
	}

	/**
	 * Hides all three views first, so at most one is visible. An unknown type leaves all three
	 * hidden.
	 */
	private void changeLayout(int type)
	{
		// 레이아웃 타입에 따른 분기처리
		// Branch processing according to layout type
		mDirListView.setVisibility(View.GONE);
		mDirEmptyLayout.setVisibility(View.GONE);
		mDirProgressLayout.setVisibility(View.GONE);

		switch(type)
		{
			case LAYOUT_TYPE_EMPTY:
				mDirEmptyLayout.setVisibility(View.VISIBLE);
				mEmptyTxt.setText(R.string.browser_setting_down_no_dir_txt);
				break;
			case LAYOUT_TYPE_PROGRESS:
				mDirProgressLayout.setVisibility(View.VISIBLE);
				break;
			case LAYOUT_TYPE_NORMAL:
				mDirListView.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Deletes children depth-first, then the folder itself.
	 */
	private void deleteAllFiles(String path, String downloadDirPath)
	{
		// If the configured download folder (or a folder checked during recursion) is being
		// deleted, the setting is reset to the standard Downloads folder and saved first.
		if(path.equals(downloadDirPath))
		{
			mBrowSetObj.setDownloadPath(Environment.DIRECTORY_DOWNLOADS);
			XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
		}
		
		File file = new File(path);
		
		File[] fileList = file.listFiles();
		
		if(fileList != null && fileList.length > 0)
		{
			for(File child : fileList)
			{
				if(child.isFile())
					child.delete();
				else
				{
					String originName = child.getAbsolutePath();
					deleteAllFiles(originName, downloadDirPath);
				}
				
				child.delete();
			}
		}
		
		file.delete();
	}
	
	/**
	 * Reports success when the folder no longer exists afterwards, so a folder that was already
	 * gone also counts as deleted.
	 */
	private boolean deleteDir(String dirName)
	{
		// 해당 폴더 아래에 모든 파일 삭제 후 폴더를 삭제한다.
		// After deleting all files under the corresponding folder, the folder is deleted.
		
		boolean isResult = false;

		String deleteName = ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + dirName;

		// Holds the location read in onCreate before any fallback, so deleting the saved download
		// folder is detected even when the picker opened elsewhere.
		String downLoadDirPath = mSettingDownLoadDir.getAbsolutePath();
		
		File file = new File(deleteName);
		
		if(file.exists())
			deleteAllFiles(deleteName, downLoadDirPath);
		
		file = new File(deleteName);
		isResult = !file.exists();

		return isResult;
	}

	/**
	 * Rejects null or blank names, and names starting with one or more dots.
	 */
	private boolean isNotHideDirName(String fileName)
	{
		// 숨긴 파일 혹은 빈파일은 필터링할 수 있도록 유틸성 함수.
		// A utility function to filter hidden files or empty files.
		if(fileName == null || fileName.trim().length() == 0)
			return false;
		else
		{
			Pattern pattern = Pattern.compile(HIDE_DIR_EXP);
			Matcher matcher = pattern.matcher(fileName);

			if(matcher.find())
				return false;
			else
				return true;
		}
	}

	/**
	 * LEGAL_EXP is anchored at both ends, so find() only succeeds when every character is allowed.
	 * For example, "my-dir 2" passes, while "a.b" and "a/b" fail.
	 */
	private boolean isValidFileName(String fileName)
	{
		// 파일/폴더의 특수문자, 빈값 유무 검사한 후 결과값 반환한다.<br>
		// After checking for special characters and empty values in the file/folder, the result value is returned.
		//<br>
		// ( 영문, 숫자, 한글, _, -, 공백 )
		if(fileName == null || fileName.trim().length() == 0)
		{
			return false;
		}
		else
		{
			Pattern pattern = Pattern.compile(LEGAL_EXP);
			Matcher matcher = pattern.matcher(fileName);
	
			if(matcher.find())
				return true;
			else
				return false;
		}
	}

	/**
	 * Creates one level only (mkdir, not mkdirs). Returns false if the name already exists.
	 */
	private boolean makeDir(String dirName)
	{
		// 지정된 이름의 폴더를 생성하고 그 결과를 boolean으로 반환한다.
		// Creates a folder with the specified name and returns the result as a boolean.
		
		String createName = ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + dirName;
		boolean isResult = false;
		
		File dir = new File(createName);
		
		if(!dir.exists())
			isResult = dir.mkdir();
		
		return isResult;
	}

	private void selectDir(String path)
	{
		// 지정된 경로상의 디렉토리 정보를 관리하기 위한 함수
		// Function for managing directory information on a specified path
		changeLayout(LAYOUT_TYPE_PROGRESS);
		mCurrentPath = path;

		setData();
	}

	private void setChildListView()
	{
		mChildDirList = selectChildDirList(mCurrentPath);
		mDirAdapter.updateDirAdapter(mChildDirList);

		changeLayout(mChildDirList.size() > 0 ? LAYOUT_TYPE_NORMAL : LAYOUT_TYPE_EMPTY);
	}

	/**
	 * Order matters: the breadcrumb views are built from mPathDirList, so setPathList must run
	 * first.
	 */
	private void setData()
	{
		// 디렉토리 정보를 관리하는 레이아웃들을 설정한다.
		// Sets the layouts that manage directory information.
		setPathList();
		setHorizontalView();
		setChildListView();
	}

	/**
	 * The selected crumb is fully opaque, and every other crumb is dimmed to 0.6.
	 */
	private void setHorizontalBtnLayout(int position)
	{
		// 경로가 수정될 때 투명도 설정을 위한 함수
		// Function for transparency setting when path is modified
		for(int i = 0; i < mDirPathContainerLayout.getChildCount(); i++)
		{
			if(position == i)
				mDirPathContainerLayout.getChildAt(i).setAlpha(1.0f);
			else
				mDirPathContainerLayout.getChildAt(i).setAlpha(0.6f);
		}
	}

	private void setHorizontalView()
	{
		// 구글 드라이브의 폴더 구조 루트처럼 현재 경로에 대한 리스트를 보여줌
		// Displays a list of current paths like a root under Google Drive
		mDirPathContainerLayout.removeAllViews();
		
		for(int i = 0; i < mPathDirList.size(); i++)
		{
			RelativeLayout pathLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.lay_browser_setting_download_path_item, null);
			TextView dirPathTxt = pathLayout.findViewById(R.id.download_path_item_txt);
			dirPathTxt.setText(mPathDirList.get(i).getDirName());

			final int position = i;
			pathLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clicking the crumb for the current folder does nothing.
					if(mCurrentPath.equals(mPathDirList.get(position).getAbsolutePath()))
						return;

					setHorizontalBtnLayout(position);
					mCurrentPath = mPathDirList.get(position).getAbsolutePath();
					setData();
				}
			});

			mDirPathContainerLayout.addView(pathLayout);

			// 바로 부모 폴더로 이동할 수 있는 버튼 이벤트를 등록해준다.
			// Register a button event that allows you to navigate directly to the parent folder
			mDirPrevBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// At home (empty path) there is no parent to go back to.
					if(mCurrentPath.isEmpty())
						return;

					mCurrentPath = mParentPath;
					setData();
				}
			});
		}

		// 현재 경로와 동일한 경로에 대한 위치를 가져와서 이에 대한 Alpha 설정한다.
		// Get the location for the same path as the current path and set Alpha for this
		setHorizontalBtnLayout(mDirPathContainerLayout.getChildCount()-1);
		
		// The crumbs were only just added and the scroll width may not be measured yet, so the
		// scroll to the right end, which keeps the deepest crumb visible, is delayed.
		mDirPathScrollLayout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mDirPathScrollLayout.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}

		}, 300);
	}

	private void setLayout()
	{
		// 리스트 관련 레이아웃들 설정한다.
		// Sets the list related layouts.
		mDirListView = findViewById(R.id.download_path_dir_list_view);
		
		mDirEmptyLayout = findViewById(R.id.download_path_dir_empty_layout);
		mEmptyTxt = findViewById(R.id.lay_common_empty_txt);
		
		mDirProgressLayout = findViewById(R.id.download_path_dir_progress_layout);
		
		mDirPathContainerLayout = findViewById(R.id.download_file_path_scroll_container_layout);
		mDirPrevBtn = findViewById(R.id.download_file_path_prev_btn_layout);
		mDirPathScrollLayout = findViewById(R.id.download_file_path_scroll_layout);
		
		mChildDirList = new ArrayList<DirObject>();
		mDirAdapter = new BrowserSettingDownloadPathAdapter(BrowserSettingDownloadPathActivity.this, mChildDirList);
		
		mDirListView.setAdapter(mDirAdapter);
		// Both listeners must already exist here; onCreate creates them before calling setLayout.
		mDirListView.setOnItemClickListener(mListItemClickListener);
		mDirListView.setOnItemLongClickListener(mListItemLongClickListener);
	}

	/**
	 * Rebuilds the breadcrumbs from mCurrentPath. For example, "/Download/a" splits into ["",
	 * "Download", "a"]. That gives the crumbs home "", Download "/Download" and a "/Download/a",
	 * and the parent is "/Download".
	 */
	private void setPathList()
	{
		mPathDirList = new ArrayList<DirObject>();
		mPathDirList.add(new DirObject("home", ""));

		if(!mCurrentPath.isEmpty())
		{
			String[] splitResults = mCurrentPath.split("/");

			// Starts at 1 because the leading "/" leaves an empty first element.
			for(int i = 1; i < splitResults.length; i++)
			{
				DirObject dirObj = new DirObject(splitResults[i], mPathDirList.get(i-1).getAbsolutePath() + "/" + splitResults[i]);
				mPathDirList.add(dirObj);
			}

			// 바로 부모로 이동할 수 있도록
			// To move straight to the parent
			int parentIndex = mPathDirList.size() - 2;
			mParentPath = mPathDirList.get(parentIndex).getAbsolutePath();
		}
		else
			mParentPath = "";
	}
	
	private void setPathResult(String path)
	{
		// 선택된 경로값을 이전 액티비티로 보낸다.
		// Send the selected path value back to the previous activity
		
		Intent resultIntent = new Intent();
		// Uses the same key that getAlreadyPath reads, so the caller can pass this value straight
		// back in.
		resultIntent.putExtra(ADQConstants.EXTRA_KEY_DOWN_LOCATION, path);
		setResult(RESULT_OK, resultIntent);
		
		finish();
	}
	
	private void setStatusBar()
	{
		// 상태바는 주 색상, 네비게이션바는 흰색으로 변경한다.

		Window window = this.getWindow();

		if(window != null)
		{
			int sdkInt = Build.VERSION.SDK_INT;
			window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));

			// The light navigation bar flag needs API 26, so the white bar is set only from there.
			if(sdkInt >= Build.VERSION_CODES.O)
			{
				// 기본 네비게이션바 색상을 흰색으로 변경
				// Change default navigation bar color to white
				window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));

				// 밝은 네비게이션바에 맞게 어두운 아이콘을 사용
				// Use dark navigation bar icons to match the light background
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
		}
	}

	private void setTitle()
	{
		// 액티비티 타이틀의 뒤로가기 아이콘, 저장 아이콘, 디렉토리 생성 아이콘을 관리한다.
		// Manages the back icon, save icon, and directory creation icon in the activity title.
		findViewById(R.id.download_path_title_back_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		TextView headerTxt = findViewById(R.id.download_path_title_txt);
		headerTxt.setText(R.string.browser_setting_down_load_path);
		
		findViewById(R.id.download_path_title_mkdir_btn_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMkdirEditPopup(getResources().getString(R.string.browser_setting_down_mkdir_title), "", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The dialog is read through the field, which showMkdirEditPopup replaces
						// each time it opens.
						if(mEditDialog != null)
						{
							String modifyName = mEditDialog.getEditTxtMsg1();
							
							// Errors keep the dialog open so the name can be corrected. It is
							// dismissed only after success.
							if(modifyName == null || modifyName.isEmpty())
								XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_empty_dir_name_msg);
							else
							{
								if(isNotHideDirName(modifyName))
								{
									if(isValidFileName(modifyName))
									{
										if(makeDir(modifyName))
										{
											setData();
											XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_success_msg);
											mEditDialog.dismiss();
										}
										else
											XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_fail_msg);
									}
									else
										XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_dir_name_validate_msg);
								}
								else
								{
									XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_dir_start_name_validate_msg);
								}
							}
						}
					}
				});
			}
		});
		
		findViewById(R.id.download_path_title_save_btn_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String savePath = "";
				
				if ( !mCurrentPath.equals("") && !mCurrentPath.isEmpty())
				{
					// Drops the leading "/" so the result matches the extra's format. Home saves
					// as "".
					savePath = mCurrentPath.substring(1);
				}
				
				setPathResult(savePath);
			}
		});
	}
	
	private void showConfirmPopup(String content, View.OnClickListener posClickListener)
	{
		mConfirmDialog = new ConfirmDialog(this, content);
		mConfirmDialog.setPositiveOnClickListener(posClickListener);
		mConfirmDialog.setNegativeOnClickListener(null);
		mConfirmDialog.show();
	}
	
	private void showListLongTabPopup(int position)
	{
		ListDialog downLoadLongTabDialog = new ListDialog(this, ADQConstants.TYPE_DOWNLOAD);
		downLoadLongTabDialog.setModifyClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// position is looked up again when clicked, so it refers to whatever mChildDirList
				// holds at that time.
				showMkdirEditPopup(getResources().getString(R.string.browser_setting_down_modify_dir_title), mChildDirList.get(position).getDirName(), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(mEditDialog != null)
						{
							String modifyName = mEditDialog.getEditTxtMsg1();
							String originName = mChildDirList.get(position).getDirName();
							
							if(modifyName == null || modifyName.isEmpty())
								XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_empty_dir_name_msg);
							else
							{
								if(isNotHideDirName(modifyName))
								{
									if(isValidFileName(modifyName))
									{
										if(modifyDirName(originName, modifyName))
										{
											setData();
											XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_rename_dir_success_msg);
											mEditDialog.dismiss();
											downLoadLongTabDialog.dismiss();
										}
										else
											XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_fail_msg);
									}
									else
										XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_dir_name_validate_msg);
								}
								else
									XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_dir_start_name_validate_msg);
							}
						}
					}
				});
				
				downLoadLongTabDialog.dismiss();
			}
		});
		
		downLoadLongTabDialog.setDeleteClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showConfirmPopup(getResources().getString(R.string.browser_setting_down_del_confirm_msg), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(mConfirmDialog != null)
						{
							String originName = mChildDirList.get(position).getDirName();
							if(deleteDir(originName))
							{
								setData();
								XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_delete_dir_success_msg);
								mConfirmDialog.dismiss();
								downLoadLongTabDialog.dismiss();
							}
							else
							{
								// On failure only the confirm dialog closes, and the action list
								// stays open.
								XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_delete_fail_msg);
								mConfirmDialog.dismiss();
							}
						}
					}
				});
			}
		});
		
		downLoadLongTabDialog.show();
	}

	private void showMkdirEditPopup(String title, String content, View.OnClickListener posClickListener)
	{
		// 디렉토리 생성 / 수정할 때 사용 된다.
		// EditText를 통해 사용자에게 입력받고 결과값을 호출자의 리스너로 반환한다.
		// It is used when creating / modifying a directory.
		// Receives input from users through EditText and returns the result to the listener of the caller.
		mEditDialog = new EditDialog(this, title, content, ADQConstants.TYPE_EDIT_1);
		mEditDialog.setPositiveOnClickListener(posClickListener);
		mEditDialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.lay_browser_setting_download_path);
			mBrowSetObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());
			mListItemClickListener = new ListItemOnClickListener();
			mListItemLongClickListener = new ListItemOnLongClickListener();
			// The intent path is checked against the file system next. A missing folder switches
			// to the default path.
			mCurrentPath = getAlreadyPath();
			
			// Built before the fallback, so it keeps the originally chosen folder for the check in
			// deleteDir.
			mSettingDownLoadDir = new File(ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath);
			if(!mSettingDownLoadDir.exists())
				mCurrentPath = ADQConstants.DEFAULT_CURRENT_PATH;
			
			setStatusBar();
			setTitle();
			setLayout();
			setData();
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	public class ListItemOnClickListener implements AdapterView.OnItemClickListener
	{
		private ListItemOnClickListener()
		{
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Opens the tapped folder and rebuilds the breadcrumbs and the list.
			String selectDir = mChildDirList.get(position).getAbsolutePath();
			selectDir(selectDir);
		}
	}

	public class ListItemOnLongClickListener implements AdapterView.OnItemLongClickListener
	{
		private ListItemOnLongClickListener()
		{
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{

			showListLongTabPopup(position);
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	}
}
