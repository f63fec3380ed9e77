/*
 * Holds one order response: a message, a success flag and a Data object with the order's IDs,
 * status codes, driver start and end times, and two lists of stops, collections and deliveries.
 * Collections_order and Deliveries implement Parcelable, and each one's writeToParcel writes the
 * same fields in the same order that its Parcel constructor reads them back. Because boxes,
 * fullAddress and isOrderUpdated (and isCollection on Collections_order) are not written, a stop
 * rebuilt from a Parcel loses those values. Each stop type has its own nested Boxes class, and
 * only the one under Collections_order is Serializable.
 */
package com.ds.nationalsameday.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * isSuccess and data are set separately, so nothing here makes data non-null when isSuccess is
 * true; callers check both.
 */
public class Order_NewVO {
	private String message;
	private boolean isSuccess;
	/**
	 * Stays null until setData is called.
	 */
	private Data data;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * String fields start as "" and int fields as 0, while the deliveries and collections lists
	 * stay null until they are set.
	 */
	public static final class Data {
		private String statusDescription = "";
		private String driverEndTime = "";
		private String driverStartTime = "";
		/**
		 * ID and orderID are separate values; setID takes its parameter as iD so that it can
		 * assign the field ID directly.
		 */
		private int ID, orderID, statusID, trackingStatus, orderType, driverType;
		/**
		 * Public as well as exposed through getters, so code can replace either list without
		 * calling the setter.
		 */
		public ArrayList<Deliveries> deliveries;
		public ArrayList<Collections_order> collections;

		public int getTrackingStatus() {
			return trackingStatus;
		}

		public void setTrackingStatus(int trackingStatus) {
			this.trackingStatus = trackingStatus;
		}

		public int getDriverType() {
			return driverType;
		}

		public void setDriverType(int driverType) {
			this.driverType = driverType;
		}

		public int getOrderType() {
			return orderType;
		}

		public void setOrderType(int orderType) {
			this.orderType = orderType;
		}

		public String getDriverEndTime() {
			return driverEndTime;
		}

		public void setDriverEndTime(String driverEndTime) {
			this.driverEndTime = driverEndTime;
		}

		public String getDriverStartTime() {
			return driverStartTime;
		}

		public void setDriverStartTime(String driverStartTime) {
			this.driverStartTime = driverStartTime;
		}

		public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}

		public int getOrderID() {
			return orderID;
		}

		public void setOrderID(int orderID) {
			this.orderID = orderID;
		}

		public int getStatusID() {
			return statusID;
		}

		public void setStatusID(int statusID) {
			this.statusID = statusID;
		}

		public String getStatusDescription() {
			return statusDescription;
		}

		public void setStatusDescription(String statusDescription) {
			this.statusDescription = statusDescription;
		}

		/**
		 * Returns the stored list itself, not a copy, so adding or removing stops through the
		 * result changes this Data.
		 */
		public ArrayList<Collections_order> getCollections() {
			return collections;
		}

		public void setCollections(ArrayList<Collections_order> collections) {
			this.collections = collections;
		}

		public ArrayList<Deliveries> getDeliveries() {
			return deliveries;
		}

		public void setDeliveries(ArrayList<Deliveries> deliveries) {
			this.deliveries = deliveries;
		}

		/**
		 * One stop record whose fields travel through a Parcel in a fixed order; the boxes list
		 * and the fields listed in the constructor's comment are not carried across.
		 */
		public static class Collections_order implements Parcelable {

			public ArrayList<Boxes> boxes;

			/**
			 * dropID is a list of ints, while DROPID below is a separate String field; the two
			 * differ only by case and are read and written independently.
			 */
			ArrayList<Integer> dropID;
			int addressID;
			int items;
			int weight;
			int id;
			int parentID;
			String address = "";
			String ref = "";
			String contact = "";
			String DROPID = "";
			/**
			 * Unlike the other String fields this one has no "" default, so getFullAddress returns
			 * null until it is set.
			 */
			String fullAddress;
			boolean isCollection;
			int isOrderUpdated;
			/**
			 * These stage times are kept as plain strings with "" as the unset value; the class
			 * does no date parsing or ordering check on them.
			 */
			String routeToCollectionTime = "";
			String arrivedAtCollectionTime = "";
			String goodsOnBoardTime = "";
			String onRouteToDeliveryTime = "";
			String arrivedAtDeliveryTime = "";
			String goodsDeliveredTme = "";

			public String getFullAddress() {
				return fullAddress;
			}

			public void setFullAddress(String fullAddress) {
				this.fullAddress = fullAddress;
			}

			public boolean isCollection() {
				return isCollection;
			}

			public void setIsCollection(boolean isCollection) {
				this.isCollection = isCollection;
			}

			public int getIsOrderUpdated() {
				return isOrderUpdated;
			}

			public void setIsOrderUpdated(int isOrderUpdated) {
				this.isOrderUpdated = isOrderUpdated;
			}

			public String getGoodsDeliveredTme() {
				return goodsDeliveredTme;
			}

			public void setGoodsDeliveredTme(String goodsDeliveredTme) {
				this.goodsDeliveredTme = goodsDeliveredTme;
			}

			public String getRouteToCollectionTime() {
				return routeToCollectionTime;
			}

			public void setRouteToCollectionTime(String routeToCollectionTime) {
				this.routeToCollectionTime = routeToCollectionTime;
			}

			public String getArrivedAtCollectionTime() {
				return arrivedAtCollectionTime;
			}

			public void setArrivedAtCollectionTime(
					String arrivedAtCollectionTime) {
				this.arrivedAtCollectionTime = arrivedAtCollectionTime;
			}

			public String getGoodsOnBoardTime() {
				return goodsOnBoardTime;
			}

			public void setGoodsOnBoardTime(String goodsOnBoardTime) {
				this.goodsOnBoardTime = goodsOnBoardTime;
			}

			public String getOnRouteToDeliveryTime() {
				return onRouteToDeliveryTime;
			}

			public void setOnRouteToDeliveryTime(String onRouteToDeliveryTime) {
				this.onRouteToDeliveryTime = onRouteToDeliveryTime;
			}

			public String getArrivedAtDeliveryTime() {
				return arrivedAtDeliveryTime;
			}

			public void setArrivedAtDeliveryTime(String arrivedAtDeliveryTime) {
				this.arrivedAtDeliveryTime = arrivedAtDeliveryTime;
			}

			/**
			 * Returns the same static CREATOR field below; it creates no new instance.
			 */
			public static Creator<Collections_order> getCREATOR() {
				return CREATOR;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public ArrayList<Boxes> getBoxes() {
				return boxes;
			}

			public void setBoxes(ArrayList<Boxes> boxes) {
				this.boxes = boxes;
			}

			public int getParentID() {
				return parentID;
			}

			public void setParentID(int parentID) {
				this.parentID = parentID;
			}

			public String getDROPID() {
				return DROPID;
			}

			public void setDROPID(String dROPID) {
				DROPID = dROPID;
			}

			public ArrayList<Integer> getDropID() {
				return dropID;
			}

			public void setDropID(ArrayList<Integer> dropID) {
				this.dropID = dropID;
			}

			public int getAddressID() {
				return addressID;
			}

			public void setAddressID(int addressID) {
				this.addressID = addressID;
			}

			public int getItems() {
				return items;
			}

			public void setItems(int items) {
				this.items = items;
			}

			public int getWeight() {
				return weight;
			}

			public void setWeight(int weight) {
				this.weight = weight;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getRef() {
				return ref;
			}

			public void setRef(String ref) {
				this.ref = ref;
			}

			public String getContact() {
				return contact;
			}

			public void setContact(String contact) {
				this.contact = contact;
			}

			/**
			 * Serializable, unlike Deliveries.Boxes, but it still does not pass through
			 * writeToParcel, so boxes is null on any stop rebuilt from a Parcel.
			 */
			public static class Boxes implements Serializable {

				int id, ownid, parentID;
				int items;
				int weight;
				String ref = "";
				String isMainOrder = "";

				public int getId() {
					return id;
				}

				public void setId(int id) {
					this.id = id;
				}

				public String getIsMainOrder() {
					return isMainOrder;
				}

				public void setIsMainOrder(String isMainOrder) {
					this.isMainOrder = isMainOrder;
				}

				public int getOwnid() {
					return ownid;
				}

				public void setOwnid(int ownid) {
					this.ownid = ownid;
				}

				public int getParentID() {
					return parentID;
				}

				public void setParentID(int parentID) {
					this.parentID = parentID;
				}

				public String getRef() {
					return ref;
				}

				public void setRef(String ref) {
					this.ref = ref;
				}

				public int getItems() {
					return items;
				}

				public void setItems(int items) {
					this.items = items;
				}

				public int getWeight() {
					return weight;
				}

				public void setWeight(int weight) {
					this.weight = weight;
				}
			}

			/**
			 * Leaves every field at its declared default: "" for most strings, null for lists and
			 * fullAddress, 0 and false otherwise.
			 */
			public Collections_order() {
			}

			/**
			 * Reads the ints and strings, then the dropID list. boxes, fullAddress, isCollection and
			 * isOrderUpdated are not read, so they keep their defaults: null, null, false
			 * and 0. Any change to the read order here has to be matched in writeToParcel.
			 */
			protected Collections_order(Parcel in) {
				addressID = in.readInt();
				items = in.readInt();
				weight = in.readInt();
				id = in.readInt();
				address = in.readString();
				ref = in.readString();
				contact = in.readString();
				DROPID = in.readString();
				routeToCollectionTime = in.readString();
				arrivedAtCollectionTime = in.readString();
				goodsOnBoardTime = in.readString();
				onRouteToDeliveryTime = in.readString();
				arrivedAtDeliveryTime = in.readString();
				parentID = in.readInt();
				goodsDeliveredTme = in.readString();
				// The list must be read last because writeToParcel writes it last; for example a
				// dropID of [3, 7] comes back as an ArrayList holding 3 and 7, and a null list
				// written by writeList comes back as null.
				dropID = in.readArrayList(Integer.class.getClassLoader());
			}

			@Override
			public int describeContents() {
				// 0 means the Parcel holds no file descriptors.
				return 0;
			}

			/**
			 * Writes the ints and strings in the order the parcel constructor reads them, then the
			 * dropID list. boxes, fullAddress, isCollection and isOrderUpdated are not written.
			 */
			@Override
			public void writeToParcel(Parcel out, int flags) {
				out.writeInt(getAddressID());
				out.writeInt(getItems());
				out.writeInt(getWeight());
				out.writeInt(getId());
				out.writeString(getAddress());
				out.writeString(getRef());
				out.writeString(getContact());
				out.writeString(getDROPID());
				out.writeString(getRouteToCollectionTime());
				out.writeString(getArrivedAtCollectionTime());
				out.writeString(getGoodsOnBoardTime());
				out.writeString(getOnRouteToDeliveryTime());
				out.writeString(getArrivedAtDeliveryTime());
				out.writeInt(getParentID());
				out.writeString(getGoodsDeliveredTme());
				// Any field added to the stream must be inserted at the same position in the
				// Parcel constructor, or every later read shifts onto the wrong value.
				out.writeList(getDropID());
			}

			/**
			 * Android finds this Creator through a public static field named CREATOR; newArray
			 * returns an array of the given size with every slot null.
			 */
			public static final Parcelable.Creator<Collections_order> CREATOR = new Parcelable.Creator<Collections_order>() {
				@Override
				public Collections_order createFromParcel(Parcel in) {
					return new Collections_order(in);
				}

				@Override
				public Collections_order[] newArray(int size) {
					return new Collections_order[size];
				}
			};
		}

		/**
		 * Same fields and Parcel layout as Collections_order except that it has no isCollection
		 * flag.
		 */
		public static class Deliveries implements Parcelable {

			public ArrayList<Boxes> boxes;
			ArrayList<Integer> dropID;
			int addressID;
			int items;
			int weight;
			int id;
			int parentID;
			String address = "";
			String ref = "";
			String contact = "";
			String DROPID = "";
			String routeToCollectionTime = "";
			String arrivedAtCollectionTime = "";
			String goodsOnBoardTime = "";
			String onRouteToDeliveryTime = "";
			String arrivedAtDeliveryTime = "";
			String goodsDeliveredTme = "";
			String fullAddress;
			int isOrderUpdated;

			public String getFullAddress() {
				return fullAddress;
			}

			public void setFullAddress(String fullAddress) {
				this.fullAddress = fullAddress;
			}

			public int getIsOrderUpdated() {
				return isOrderUpdated;
			}

			public void setIsOrderUpdated(int isOrderUpdated) {
				this.isOrderUpdated = isOrderUpdated;
			}

			public String getGoodsDeliveredTme() {
				return goodsDeliveredTme;
			}

			public void setGoodsDeliveredTme(String goodsDeliveredTme) {
				this.goodsDeliveredTme = goodsDeliveredTme;
			}

			public String getRouteToCollectionTime() {
				return routeToCollectionTime;
			}

			public void setRouteToCollectionTime(String routeToCollectionTime) {
				this.routeToCollectionTime = routeToCollectionTime;
			}

			public String getArrivedAtCollectionTime() {
				return arrivedAtCollectionTime;
			}

			public void setArrivedAtCollectionTime(
					String arrivedAtCollectionTime) {
				this.arrivedAtCollectionTime = arrivedAtCollectionTime;
			}

			public String getGoodsOnBoardTime() {
				return goodsOnBoardTime;
			}

			public void setGoodsOnBoardTime(String goodsOnBoardTime) {
				this.goodsOnBoardTime = goodsOnBoardTime;
			}

			public String getOnRouteToDeliveryTime() {
				return onRouteToDeliveryTime;
			}

			public void setOnRouteToDeliveryTime(String onRouteToDeliveryTime) {
				this.onRouteToDeliveryTime = onRouteToDeliveryTime;
			}

			public String getArrivedAtDeliveryTime() {
				return arrivedAtDeliveryTime;
			}

			public void setArrivedAtDeliveryTime(String arrivedAtDeliveryTime) {
				this.arrivedAtDeliveryTime = arrivedAtDeliveryTime;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public ArrayList<Boxes> getBoxes() {
				return boxes;
			}

			public void setBoxes(ArrayList<Boxes> boxes) {
				this.boxes = boxes;
			}

			public int getParentID() {
				return parentID;
			}

			public void setParentID(int parentID) {
				this.parentID = parentID;
			}

			public String getDROPID() {
				return DROPID;
			}

			public void setDROPID(String dROPID) {
				DROPID = dROPID;
			}

			public ArrayList<Integer> getDropID() {
				return dropID;
			}

			public void setDropID(ArrayList<Integer> dropID) {
				this.dropID = dropID;
			}

			public int getAddressID() {
				return addressID;
			}

			public void setAddressID(int addressID) {
				this.addressID = addressID;
			}

			public int getItems() {
				return items;
			}

			public void setItems(int items) {
				this.items = items;
			}

			public int getWeight() {
				return weight;
			}

			public void setWeight(int weight) {
				this.weight = weight;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getRef() {
				return ref;
			}

			public void setRef(String ref) {
				this.ref = ref;
			}

			public String getContact() {
				return contact;
			}

			public void setContact(String contact) {
				this.contact = contact;
			}

			/**
			 * A separate type from Collections_order.Boxes with the same fields, so a list of one
			 * cannot be assigned to the other's boxes field; this one is not Serializable.
			 */
			public static class Boxes {

				int id, ownid, parentID;
				int items;
				int weight;
				String ref = "";
				String isMainOrder = "";

				public int getId() {
					return id;
				}

				public void setId(int id) {
					this.id = id;
				}

				public String getIsMainOrder() {
					return isMainOrder;
				}

				public void setIsMainOrder(String isMainOrder) {
					this.isMainOrder = isMainOrder;
				}

				public int getOwnid() {
					return ownid;
				}

				public void setOwnid(int ownid) {
					this.ownid = ownid;
				}

				public int getParentID() {
					return parentID;
				}

				public void setParentID(int parentID) {
					this.parentID = parentID;
				}

				public String getRef() {
					return ref;
				}

				public void setRef(String ref) {
					this.ref = ref;
				}

				public int getItems() {
					return items;
				}

				public void setItems(int items) {
					this.items = items;
				}

				public int getWeight() {
					return weight;
				}

				public void setWeight(int weight) {
					this.weight = weight;
				}
			}

			/**
			 * Leaves every field at its declared default, as the Collections_order no-arg
			 * constructor does.
			 */
			public Deliveries() {
			}

			/**
			 * Same read sequence as the Collections_order parcel constructor. boxes,
			 * fullAddress and isOrderUpdated keep their defaults.
			 */
			protected Deliveries(Parcel in) {
				addressID = in.readInt();
				items = in.readInt();
				weight = in.readInt();
				id = in.readInt();
				address = in.readString();
				ref = in.readString();
				contact = in.readString();
				DROPID = in.readString();
				routeToCollectionTime = in.readString();
				arrivedAtCollectionTime = in.readString();
				goodsOnBoardTime = in.readString();
				onRouteToDeliveryTime = in.readString();
				arrivedAtDeliveryTime = in.readString();
				parentID = in.readInt();
				goodsDeliveredTme = in.readString();
				// Read last to match writeList at the end of writeToParcel; a null list comes back
				// as null.
				dropID = in.readArrayList(Integer.class.getClassLoader());
			}

			@Override
			public int describeContents() {
				return 0;
			}

			/**
			 * Mirrors the Parcel constructor field for field; changing the order or the count here
			 * without changing that constructor breaks every read after the change.
			 */
			@Override
			public void writeToParcel(Parcel out, int flags) {
				out.writeInt(getAddressID());
				out.writeInt(getItems());
				out.writeInt(getWeight());
				out.writeInt(getId());
				out.writeString(getAddress());
				out.writeString(getRef());
				out.writeString(getContact());
				out.writeString(getDROPID());
				out.writeString(getRouteToCollectionTime());
				out.writeString(getArrivedAtCollectionTime());
				out.writeString(getGoodsOnBoardTime());
				out.writeString(getOnRouteToDeliveryTime());
				out.writeString(getArrivedAtDeliveryTime());
				out.writeInt(getParentID());
				out.writeString(getGoodsDeliveredTme());
				out.writeList(getDropID());
			}

			/**
			 * Used by Android to rebuild Deliveries from a Parcel; newArray returns an array whose
			 * slots are all null.
			 */
			public static final Parcelable.Creator<Deliveries> CREATOR = new Parcelable.Creator<Deliveries>() {
				@Override
				public Deliveries createFromParcel(Parcel in) {
					return new Deliveries(in);
				}

				@Override
				public Deliveries[] newArray(int size) {
					return new Deliveries[size];
				}
			};
		}

	}

}
